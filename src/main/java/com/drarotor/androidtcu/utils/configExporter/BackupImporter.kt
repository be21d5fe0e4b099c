/*
 * Restores a backup ZIP into the app's database folder and MMKV root, replacing what is there.
 * importDataSync first checks that the file exists and passes validateZipStructure, which reads
 * the whole archive. Existing files are deleted only after that, so a rejected archive leaves the
 * data untouched. unzip then writes database/ and mmkv/ entries through resolveInside and
 * writeFile, after which MMKV is initialized again and DbManager's cached database is reset before
 * any optional table clearing. Failures are logged and returned as false.
 */
package com.drarotor.androidtcu.utils.configExporter

import android.content.Context
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.utils.MmkvUtils
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.jvm.JvmStatic
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object BackupImporter {
    @JvmField
    val logger: Logger = LoggerFactory.getLogger("BackupImporter")
    /**
     * Must match the exporter's name. It selects which database files are deleted and which entry
     * counts as the main database.
     */
    const val DB_NAME = "hjlTcu"
    /**
     * 同步导入
     * isGlobalImport：
     * true  → 保留备份中的全部数据
     * false → 导入后清空充电记录、二维码、二维码信息及事件记录
     */
    @JvmStatic
    fun importDataSync(context: Context, zipFilePath: String, isGlobalImport: Boolean): Boolean {
        try {
            logger.info("开始导入 ZIP → $zipFilePath")
            val zipFile = File(zipFilePath)
            if (!zipFile.exists()) {
                logger.error("ZIP 文件不存在")
                return false
            }
            val checkResult = validateZipStructure(zipFile)
            if (!checkResult.valid) {
                logger.error("ZIP 结构不符合要求：${checkResult.reason}")
                return  false
            }
            logger.info("ZIP 结构校验通过，可以安全导入")
            // !! throws if the database path has no parent; the catch turns that into false.
            val dbDir = context.getDatabasePath(DB_NAME).parentFile!!
            val mmkvDir = File(MMKV.getRootDir())
            // 删除旧数据库
            dbDir.listFiles()?.forEach { file ->
                if (file.name.startsWith(DB_NAME)) {
                    logger.info("删除旧数据库文件: ${file.name}")
                    // delete() results are ignored, so a surviving file is either overwritten by
                    // unzip or left as it is.
                    file.delete()
                }
            }
            // 删除旧 MMKV 文件
            mmkvDir.listFiles()?.forEach { file ->
                if (file.isFile) {
                    logger.info("删除旧 MMKV 文件: ${file.name}")
                    file.delete()
                }
            }
            logger.info("已清空原有数据库 + MMKV 文件")
            // 解压 ZIP
            unzip(zipFile, dbDir, mmkvDir)
            // 初始化 MMKV
            MMKV.initialize(context)
            MmkvUtils.saveAppUpdateInfo("")
            logger.info("MMKV 已重新初始化")
            // 重置数据库缓存
            DbManager.resetDb()
            if (!isGlobalImport) {
                logger.info("执行部分导入，删除多余表数据…")
                DbManager.getDb().chargeRecordInfoDao().deleteAllRecord()
                DbManager.getDb().qrCodeDao().deleteAllQRCode()
                DbManager.getDb().qrCodeInfoDao().deleteAllQRCodeInfo()
                DbManager.getDb().eventInfoDao().deleteAllRecord()
                logger.info("部分数据已清理")
            }
            logger.info("导入成功")
            return true
        } catch (e: Exception) {
            logger.error("导入失败：" + e.message, e)
            return false
        }
    }

    /**
     * reason carries the log text for the first failed check, or "ok".
     */
    data class ZipCheckResult(val valid: Boolean, val reason: String)

    /**
     * 解压 ZIP
     */
    fun unzip(zipFile: File, dbDir: File, mmkvDir: File) {
        ZipInputStream(FileInputStream(zipFile)).use { zis ->
            val buffer = ByteArray(2048)
            while (true) {
                // Entries outside the two prefixes fall to the empty else and are skipped.
                // ZipInputStream moves past their unread data on the next nextEntry.
                val entry = zis.nextEntry ?: break
                val name = entry.name ?: continue
                when {
                    name.startsWith("database/") -> {
                        val outFile = resolveInside(dbDir, name.substringAfter("database/"))
                        if (outFile != null) {
                            writeFile(outFile, zis, buffer)
                        } else {
                            logger.warn("跳过非法条目: $name")
                        }
                    }
                    name.startsWith("mmkv/") -> {
                        val outFile = resolveInside(mmkvDir, name.substringAfter("mmkv/"))
                        if (outFile != null) {
                            writeFile(outFile, zis, buffer)
                        } else {
                            logger.warn("跳过非法条目: $name")
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
    private fun resolveInside(baseDir: File, relative: String): File? {
        // Comparing canonical paths blocks traversal: an entry such as database/../x resolves
        // outside dbDir and returns null. A bare folder entry such as database/ gives an empty
        // relative path, resolves to base itself, fails the separator check and is skipped too.
        val base = baseDir.canonicalFile
        val target = File(base, relative).canonicalFile
        return if (target.path.startsWith(base.path + File.separator)) target else null
    }

    /**
     * Reads only the current entry, since ZipInputStream.read returns -1 at the entry's end. The
     * shared buffer is reused across entries, and parent folders are created for nested names.
     */
    fun writeFile(outFile: File, zis: ZipInputStream, buffer: ByteArray) {
        outFile.parentFile?.mkdirs()
        FileOutputStream(outFile).use { fos ->
            var len: Int
            while (zis.read(buffer).also { len = it } > 0) {
                fos.write(buffer, 0, len)
            }
        }
    }

    /**
     * ZIP 结构校验
     */
    fun validateZipStructure(zipFile: File): ZipCheckResult {
        ZipInputStream(FileInputStream(zipFile)).use { zis ->
            var hasDbMain = false
            var hasMmkvFile = false
            var entry: ZipEntry?
            while (true) {
                entry = zis.nextEntry ?: break
                val name = entry!!.name ?: continue
                // Needs the exact entry database/hjlTcu; companion files alone do not pass. Only
                // one MMKV entry ending in .default is required, and other files are not checked.
                if (name == "database/$DB_NAME") hasDbMain = true
                if (name.startsWith("mmkv/") && name.endsWith(".default")) hasMmkvFile = true
            }
            // A missing database is reported before missing MMKV, so an archive lacking both gives
            // the database reason.
            if (!hasDbMain) return ZipCheckResult(false, "缺少主数据库文件 $DB_NAME")
            if (!hasMmkvFile) return ZipCheckResult(false, "未发现任何 MMKV 文件")
        }
        return ZipCheckResult(true, "ok")
    }
}
