/*
 * Packs the app's database files and MMKV store files into one ZIP under shared external storage,
 * then can copy that ZIP onto writable removable volumes. exportDataWithUsb runs exportDataSync
 * first and then reads the finished local ZIP, so both depend on the fixed path built from
 * PlatformTypeTag.TAG. addFileToZip writes one entry per source file into the open
 * ZipOutputStream, and copyFile streams the local ZIP to each volume. The two export methods catch
 * exceptions, log them and return a Boolean.
 */
package com.drarotor.androidtcu.utils.configExporter

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import androidx.annotation.RequiresApi
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.tencent.mmkv.MMKV
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.jvm.JvmStatic
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object BackupExporter {
    @JvmField
    val logger: Logger = LoggerFactory.getLogger("BackupExporter")

    const val DB_NAME = "hjlTcu"

    /**
     * 同步导出到本地：
     * HJLAndroidData/dataBackup/tcu_backup_<平台TAG>.zip
     *
     * ZIP 内容：
     * database/hjlTcu*             数据库文件
     * mmkv/xxxxxx                  MMKV 文件（不含 .tmp）
     */
    @JvmStatic
    fun exportDataSync(context: Context, outputPath: String): Boolean {
        val localBackupDir = "${Environment.getExternalStorageDirectory()}/HJLAndroidData"
        val localZipPath = "$localBackupDir/dataBackup/tcu_backup_${PlatformTypeTag.TAG}.zip"

        logger.info("开始导出 → $localZipPath")

        return try {
            val outFile = File(localZipPath)
            val localDir = outFile.parentFile
            // The mkdirs result is ignored; if the folder still cannot be made, FileOutputStream
            // throws and the catch returns false.
            if (localDir != null && !localDir.exists()) localDir.mkdirs()

            // use closes the stream, which writes the ZIP directory, before the success log runs.
            ZipOutputStream(BufferedOutputStream(FileOutputStream(outFile))).use { zipOut ->
                val dbFile = context.getDatabasePath(DB_NAME)
                val dbDir = dbFile.parentFile
                // listFiles gives null when the folder is missing, and only then does the elvis
                // branch log the warning.
                dbDir?.listFiles()?.forEach { file ->
                    if (file.name.startsWith(DB_NAME)) {
                        // The prefix match also takes sidecar files whose names start with
                        // DB_NAME, such as hjlTcu-journal or hjlTcu-wal.
                        addFileToZip(file, "database/${file.name}", zipOut)
                    }
                } ?: logger.warn("⚠ 数据库路径不存在")

                val mmkvRootPath = MMKV.getRootDir()
                val mmkvDir = File(mmkvRootPath)
                if (mmkvDir.exists()) {
                    // Only top-level regular files are taken; subfolders and .tmp files are
                    // skipped.
                    mmkvDir.listFiles()?.forEach { file ->
                        if (file.isFile && !file.name.endsWith(".tmp")) {
                            addFileToZip(file, "mmkv/${file.name}", zipOut)
                        }
                    }
                } else {
                    logger.warn("⚠ MMKV 目录不存在: $mmkvRootPath")
                }
            }

            logger.info("导出成功 → $localZipPath")

            true
        } catch (e: Exception) {
            logger.error("导出失败：" + e.message, e)
            false
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun getUsbStorageDirs(context: Context): List<File> {
        val result = mutableListOf<File>()

        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager

        for (volume in storageManager.storageVolumes) {
            // The primary volume is left out, so only removable secondary storage is counted.
            if (!volume.isPrimary && volume.isRemovable) {
                // StorageVolume.getDirectory needs API 30 and returns null for an unmounted
                // volume.
                val dir = volume.directory
                if (dir != null && dir.exists() && dir.canWrite()) {
                    result.add(dir)
                }
            }
        }
        return result
    }


    /**
     * 导出 ZIP 到本地 + 同步复制到 U 盘
     */
    @RequiresApi(Build.VERSION_CODES.R)
    @JvmStatic
    fun exportDataWithUsb(context: Context, outputPath: String): Boolean {
        val localBackupDir = "${Environment.getExternalStorageDirectory()}/HJLAndroidData"
        // The local ZIP path is the same fixed name that exportDataSync writes.
        val localZipPath = "$localBackupDir/dataBackup/tcu_backup_${PlatformTypeTag.TAG}.zip"

        // ① 先导出 zip 到本地
        val exportResult = exportDataSync(context, localZipPath)
        if (!exportResult) return false

        // ② 再同步 zip 到 U 盘
        var usbOk = true
        try {
            val usbDirs = getUsbStorageDirs(context)
            if (usbDirs.isEmpty()) {
                logger.info("未检测到 U 盘，跳过 U 盘导出")
                // Having no USB volume still counts as success, because the local ZIP is already
                // written.
                return true
            }

            val localZipFile = File(localZipPath)
            if (!localZipFile.exists()) {
                logger.warn("源 ZIP 不存在，无法复制到 U 盘")
                return true
            }

            // A failure on one volume is caught inside the loop, so the remaining volumes are
            // still tried.
            usbDirs.forEach { usbDir ->

                try {
                    val usbBackupDir = File(usbDir, "tcu_backup")
                    if (!usbBackupDir.exists()) usbBackupDir.mkdirs()

                    val targetFile = File(usbBackupDir, localZipFile.name)

                    // ③ 同步复制
                    copyFile(localZipFile, targetFile)

                    logger.info("已同步导出到 U 盘：${targetFile.absolutePath}")
                } catch (e: Exception) {
                    // After an exception, matching sizes count as a complete copy: a 4096-byte
                    // target against a 4096-byte source only logs a warning. length() returns 0
                    // for a missing file, so a missing target for a non-empty ZIP sets usbOk to
                    // false.
                    if (File(usbDir, "tcu_backup/${localZipFile.name}").length() == localZipFile.length()) {
                        logger.warn("U盘写入完成，但 close() 报 EPERM（可忽略）: ${usbDir.absolutePath}")
                    } else {
                        usbOk = false
                        logger.warn("U盘写入失败: ${usbDir.absolutePath}", e)
                    }
                }
            }

        } catch (e: Exception) {
            // An error here is logged but leaves usbOk unchanged, so the method can still return
            // true.
            logger.error("U 盘同步流程异常", e)
        }

        // Returns false only when at least one volume's copy failed with a size mismatch.
        return usbOk
    }

    /**
     * FileOutputStream replaces any existing target file, and use closes both streams even if the
     * copy throws.
     */
    fun copyFile(src: File, dest: File) {
        FileInputStream(src).use { input ->
            FileOutputStream(dest).use { output ->
                input.copyTo(output, bufferSize = 8 * 1024)
            }
        }
    }

    /**
     * 将单个文件添加到 ZIP
     */
    @JvmStatic
    fun addFileToZip(file: File, entryName: String, zipOut: ZipOutputStream) {
        FileInputStream(file).use { fis ->
            BufferedInputStream(fis).use { input ->
                zipOut.putNextEntry(ZipEntry(entryName))
                // copyTo leaves zipOut open, because the caller still needs it for further
                // entries.
                input.copyTo(zipOut, bufferSize = 2048)
                // Each entry must be closed before the next putNextEntry call.
                zipOut.closeEntry()
            }
        }
        logger.info("已添加：$entryName")
    }
}
