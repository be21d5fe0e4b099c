/*
 * Stores and loads certificate data in per-platform folders on external storage. Each folder path
 * is the external storage root, then MmkvUtils.getRootPath(), then "/evs", "/qs" or "/ailuo". The
 * JSON readers parse files with Gson and write the results into static holders in
 * CertificateInfoUtils and QsCertificateInfoUtils rather than returning them; the async wrappers
 * run them on Dispatchers.IO and report a Boolean on Dispatchers.Main.
 * CertificateInfoUtils.REGISTERSN is shared state: readRregisterNoFromFile, checkAndGetZipFileName
 * and checkAndGetJsonFileName set it, and saveStringToFile, isZipFileExtracted and the
 * certificate-file checks read it, so one setter has to run first. unzip extracts an archive on
 * its own thread and reports through a callback.
 */
package com.drarotor.androidtcu.platform.common

import android.os.Environment
import com.google.gson.Gson
import com.drarotor.androidtcu.platform.ailuo.bean.CertificateDataBean
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoData
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils
import com.drarotor.androidtcu.platform.qs.bean.QsCertificateInfoData
import com.drarotor.androidtcu.platform.qs.common.QsCertificateInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object JsonFileUtils {
    /**
     * All messages, including failures caught below, go to this one logger at info level.
     */
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Prefix of the evs JSON file name; deviceId "42" gives "devCertificate42.json".
     */
    val fileName = "devCertificate"

    /**
     * Prefix of the qs JSON file name, built the same way as fileName: "qsCertificate" + deviceId
     * + ".json".
     */
    val qsFileName = "qsCertificate"

    /**
     * Plain-text file in the ailuo folder whose whole content is taken as the register SN.
     */
    val registerNoFileName = "registerNo.txt"

    // 获取文件存储目录
    private fun getJsonDirectory(): File {
        // getRootPath() is joined without an added separator, so its value supplies any leading
        // slash; the folder is created on demand on every call and the mkdirs result is not
        // checked.
        val directory = File(Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/evs")
        if (!directory.exists()) {
            directory.mkdirs()  // 创建目录
        }
        return directory
    }

    /**
     * Same as getJsonDirectory but for the "/qs" folder that holds qsCertificate files.
     */
    private fun getQsJsonDirectory(): File {
        val directory =
            File(Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/qs")
        if (!directory.exists()) {
            directory.mkdirs()  // 创建目录
        }
        return directory
    }

    /**
     * Folder scanned for the SN text file, the zip archive and the certificate*.json file.
     */
    fun getRegisterNoDirectory(): File {
        val directory =
            File(Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/ailuo")
        if (!directory.exists()) {
            directory.mkdirs()  // 创建目录
        }
        return directory
    }

    /**
     * String concatenation turns a null regidterSn into the text "null", so a null SN still yields
     * a folder, named "null".
     */
    fun getRegisterCertDirectory(regidterSn: String?): File {
        val directory =
            File(Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/ailuo/" + regidterSn)
        if (!directory.exists()) {
            directory.mkdirs()  // 创建目录
        }
        return directory
    }

    fun getUnZipRegisterNoDirectory(): File {
        // Reads REGISTERSN at call time, so the folder follows whatever SN was last set; it is the
        // folder the certificate-file checks look in.
        val directory =
            File(Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/ailuo/" + CertificateInfoUtils.REGISTERSN)
        if (!directory.exists()) {
            directory.mkdirs()  // 创建目录
        }
        return directory
    }

    /**
     * 异步将 JSONObject 保存到文件
     * @param jsonObject 要保存的 JSONObject
     * @param callback 保存结果回调，true=成功，false=失败
     */
    fun saveJsonToFileAsync(
        deviceId: String,
        jsonObject: JSONObject,
        callback: (Boolean) -> Unit
    ) {
        // A fresh CoroutineScope is made per call and the Job is not kept, so the work is not tied
        // to the caller's lifecycle and the callback may run after the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            var isSuccess = saveJsonToFile(deviceId, jsonObject)
            // 切回主线程回调（若调用方需要在主线程更新 UI）
            withContext(Dispatchers.Main) {
                callback(isSuccess)
            }
        }
    }

    /**
     * 保存 JSONObject 到文件
     * @param deviceId 设备标识，用于拼接文件名
     * @param jsonObject 要保存的 JSONObject
     * @return 是否保存成功
     */
    private fun saveJsonToFile(deviceId: String?, jsonObject: JSONObject): Boolean {
        val directory = getJsonDirectory()
        // deviceId "42" resolves to <evs folder>/devCertificate42.json; a null deviceId would give
        // "devCertificatenull.json".
        val file = File(directory, fileName + deviceId + ".json")

        // FileWriter replaces any existing file, and toString(4) writes the JSON indented by four
        // spaces; only IOException is turned into false.
        return try {
            // 将 JSONObject 转换为格式化的字符串（缩进4个空格）并写入文件
            FileWriter(file).use { writer ->
                writer.write(jsonObject.toString(4))
            }
            logger.info("JSON 文件保存成功: ${file.absolutePath}")
            true
        } catch (e: IOException) {
            logger.info("保存 JSON 失败", e)
            false
        }
    }

    /**
     * 将字符串保存到文件
     * @param constent 内容
     * @param fileNameCert 文件名
     * @return 是否保存成功
     */
    fun saveStringToFile(fileNameCert: String?, constent: String?): Boolean {
        // A null SN becomes empty, so the file then lands directly in the ailuo folder.
        val registerN: String = CertificateInfoUtils.REGISTERSN.orEmpty()
        val directory = JsonFileUtils.getRegisterCertDirectory(registerN)
        val file = File(directory, fileNameCert)
        // An existing file is left as it is and still reported as success, so content is written
        // only the first time a given name is saved.
        if (file.exists()) {
            return true
        }
        return try {
            val content = constent

            // 将字符串写入文件
            FileWriter(file).use { writer ->
                writer.write(content)
            }
            logger.info("证书 文件保存成功: ${file.absolutePath}")
            true
        } catch (e: IOException) {
            logger.info("保存 证书 失败", e)
            false
        }
    }
    /**
     * 异步读取文件并解析证书信息
     * @param deviceId 设备标识，用于拼接文件名
     * @param callback 读取结果回调，true=成功，false=失败
     */
    fun readJsonFromFileAsync(
        deviceId: String,
        callback: (Boolean) -> Unit
    ) {
        // Same pattern as saveJsonToFileAsync; a true result means the CertificateInfoUtils fields
        // now hold the file's values.
        CoroutineScope(Dispatchers.IO).launch {
            val isSuccess = readJsonFromFile(deviceId)
            // 切回主线程回调
            withContext(Dispatchers.Main) {
                callback(isSuccess)
            }
        }
    }

    /**
     * 从文件读取内容并解析为证书信息
     * @param deviceId 设备标识，用于拼接文件名
     * @return 是否读取并解析成功，文件不存在或解析失败时返回 false
     */
    private fun readJsonFromFile(deviceId: String?): Boolean {
        val directory = getJsonDirectory()
        val file = File(directory, fileName + deviceId + ".json")

        if (!file.exists()) {
            logger.info("JSON 文件不存在: ${file.absolutePath}")
            return false
        }

        return try {
            // 读取文件内容为字符串
            val jsonString = BufferedReader(FileReader(file)).use { reader ->
                reader.readText()
            }

            // The JSONObject is built only to check that the text is a JSON object; a malformed
            // file throws here, before Gson runs, and ends in the catch below.
            JSONObject(jsonString)
            val gson = Gson()
            // 将读取的 JSON 字符串转换为 CertificateInfoData 实例
            val data: CertificateInfoData = gson.fromJson(
                jsonString,  // JSON 字符串（从文件中读取）
                CertificateInfoData::class.java
            )
            // Results are published through these static fields instead of being returned, so
            // callers read CertificateInfoUtils after a true callback.
            CertificateInfoUtils.DEVICENAME = data.deviceName
            CertificateInfoUtils.PRODUCTKEY = data.productKey
            CertificateInfoUtils.DEVICESECRET = data.deviceSecret

            true
        } catch (e: Exception) {
            // 不是 JSON 格式或读取错误都会捕获异常
            logger.info("读取 JSON 失败", e)
            false
        }
    }

    /**
     * Runs readQsJsonFromFile on Dispatchers.IO; a true callback means
     * QsCertificateInfoUtils.certificateInfoData has been replaced.
     */
    fun readQsJsonFromFileAsync(
        deviceId: String,
        callback: (Boolean) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val isSuccess = readQsJsonFromFile(deviceId)
            // 切回主线程回调
            withContext(Dispatchers.Main) {
                callback(isSuccess)
            }
        }
    }

    /**
     * 从文件读取内容并解析为 JSONObject
     */
    private fun readQsJsonFromFile(deviceId: String?): Boolean {
        val directory = getQsJsonDirectory()
        val file = File(directory, qsFileName + deviceId + ".json")

        if (!file.exists()) {
            logger.info("清算JSON 文件不存在: ${file.absolutePath}")
            return false
        }

        return try {
            // 读取文件内容为字符串
            val jsonString = BufferedReader(FileReader(file)).use { reader ->
                reader.readText()
            }

            // Parsed only to reject text that is not a JSON object before Gson maps it.
            JSONObject(jsonString)
            val gson = Gson()
            // 将读取的 JSON 字符串转换为 QsCertificateInfoData 实例
            val data: QsCertificateInfoData = gson.fromJson(
                jsonString,  // JSON 字符串（从文件中读取）
                QsCertificateInfoData::class.java
            )
            // Replaces the whole holder object, not single fields as in readJsonFromFile.
            QsCertificateInfoUtils.certificateInfoData = data
            logger.info("certificateInfoData: ${QsCertificateInfoUtils.certificateInfoData}")

            true
        } catch (e: Exception) {
            // 不是 JSON 格式或读取错误都会捕获异常
            logger.info("读取 JSON 失败", e)
            false
        }
    }

    /**
     * 判断 JSON 文件是否存在
     * @param deviceId 设备标识，用于拼接文件名
     * @return 是否存在
     */
    fun isQsJsonFileExists(deviceId: String): Boolean {
        // Only tests existence; the content is not parsed or checked.
        val directory = getQsJsonDirectory()
        val file = File(directory, qsFileName + deviceId + ".json")
        return file.exists()
    }

    /**
     * 从文件读取内容并解析为 CertificateDataBean
     * @return 解析后的 CertificateDataBean，解析失败或文件不存在时返回 null
     */
    fun readSnJsonFromFile(): CertificateDataBean? {
        // When no certificate*.json file exists this name is an empty string, and the method still
        // ends in null through the exists check or the catch.
        val fileName = getJsonFileName()
        val directory = getRegisterNoDirectory()
        val file = File(directory, fileName)

        if (!file.exists()) {
            logger.info("JSON 文件不存在: ${file.absolutePath}")
            return null
        }
        return try {
            // 读取文件内容为字符串
            val jsonString = BufferedReader(FileReader(file)).use { reader ->
                reader.readText()
            }

            // Parsed only to validate the text as a JSON object; the parsed value itself is
            // discarded.
            JSONObject(jsonString)
            val gson = Gson()
            // 实例化 Gson 并转换 JSON 字符串为 CertificateDataBean 实例
            val data: CertificateDataBean = gson.fromJson(
                jsonString,  // JSON 字符串（从文件中读取）
                CertificateDataBean::class.java
            )
            data
        } catch (e: Exception) {
            // 不是 JSON 格式或读取错误都会捕获异常
            logger.info("读取 JSON 失败", e)
            null
        }
    }

    /**
     * 异步读取文件并转为 SN
     */
    fun readRegisterNoFromFileAsync(
        callback: (Boolean) -> Unit
    ) {
        // Runs readRregisterNoFromFile on Dispatchers.IO and hands its result to the callback on
        // Dispatchers.Main.
        CoroutineScope(Dispatchers.IO).launch {
            val isSuccess = readRregisterNoFromFile()
            // 切回主线程回调
            withContext(Dispatchers.Main) {
                callback(isSuccess)
            }
        }
    }

    /**
     * 从文件读取内容并解析为 SN
     */
    private fun readRregisterNoFromFile(): Boolean {
        val directory = getRegisterNoDirectory()
        val file = File(directory, registerNoFileName)

        if (!file.exists()) {
            logger.info("SN 文件不存在: ${file.absolutePath}")
            return false
        }

        // The text is used exactly as read, with no trimming, and becomes the folder name used by
        // getRegisterCertDirectory and getUnZipRegisterNoDirectory.
        return try {
            // 读取文件内容为字符串
            val registerNo = BufferedReader(FileReader(file)).use { reader ->
                reader.readText()
            }
            // The SN is saved to MMKV before the in-memory copy is set, so a later call to
            // readRregisterNoFromFile sets both from the same text.
            MmkvUtils.saveSerModelNo(registerNo)
            CertificateInfoUtils.REGISTERSN = registerNo
            true
        } catch (e: Exception) {
            // 读取错误会捕获异常
            logger.info("读取 SN 失败", e)
            false
        }
    }

    /**
     * 判断 JSON 文件是否存在
     */
    fun isJsonFileExists(deviceId: String): Boolean {
        val directory = getJsonDirectory()
        val file = File(directory, fileName + deviceId + ".json")
        return file.exists()
    }

    /**
     * 将数据类转换为 JSONObject
     */
    fun dataToJsonObject(data: CertificateInfoData): JSONObject {
        // Goes through Gson's JSON string so the JSONObject keys match Gson's field naming; the
        // result is what saveJsonToFileAsync writes.
        val gson = Gson()
        val jsonString = gson.toJson(data)
        return JSONObject(jsonString)
    }

    /**
     * 判断文件是否存在
     */
    fun isRegisterNoFileExists(): Boolean {
        val directory = getRegisterNoDirectory()
        val file = File(directory, registerNoFileName)
        return file.exists()
    }

    /**
     * 检查本地目录下是否存在 zip 文件
     */
    fun checkAndGetZipFileName(): String? {
        val directory = getRegisterNoDirectory()
        // getRegisterNoDirectory has just created the folder, so this fails only when creation
        // failed or the path is not a directory.
        if (!directory.exists() || !directory.isDirectory) {
            logger.info( "路径无效：${getRegisterNoDirectory()}")
            return null
        }

        // listFiles gives no guaranteed order, so with several zip files the one picked is
        // whichever the file system lists first.
        val zipFiles = directory.listFiles()
            ?.filter { it.isFile && it.name.endsWith(".zip", ignoreCase = true) }

        return if (!zipFiles.isNullOrEmpty()) {
            val firstZip = zipFiles.first()
            logger.info("有 zip 文件: ${firstZip.name}")
            // "ABC.zip" sets the SN to "ABC"; this side effect happens even though the method only
            // returns the name.
            CertificateInfoUtils.REGISTERSN = firstZip.name.replace(".zip","")
            firstZip.name
        } else {
            logger.info("没有 zip 文件")
            null
        }
    }

    /**
     * 检查本地目录下是否存在 json 文件
     */
    fun checkAndGetJsonFileName(): String? {
        val directory = getRegisterNoDirectory()
        if (!directory.exists() || !directory.isDirectory) {
            logger.info( "路径无效：${getRegisterNoDirectory()}")
            return null
        }

        // Only names that start with "certificate" and end in ".json" count, ignoring case.
        val jsonFiles = directory.listFiles()?.filter {
            it.isFile &&
                    it.name.endsWith(".json", ignoreCase = true) &&
                    it.name.startsWith("certificate", ignoreCase = true)
        }

        return if (!jsonFiles.isNullOrEmpty()) {
            val firstJson = jsonFiles.first()
            logger.info("有 json 文件: ${firstJson.name}")
            // "certificateABC.json" gives the SN "ABC". Like the filter, replace() ignores the case
            // of "certificate".
            CertificateInfoUtils.REGISTERSN = firstJson.name.replace(".json","").replace("certificate","", ignoreCase = true)
            firstJson.name
        } else {
            logger.info("没有 json 文件")
            null
        }
    }

    /**
     * 检查本地目录下是否存在 json 文件
     */
    fun getJsonFileName(): String {
        // Same filter as checkAndGetJsonFileName but without setting REGISTERSN, and it returns an
        // empty string instead of null.
        val directory = getRegisterNoDirectory()
        if (!directory.exists() || !directory.isDirectory) {
            logger.info( "路径无效：${getRegisterNoDirectory()}")
            return ""
        }

        val jsonFiles = directory.listFiles()?.filter {
            it.isFile &&
                    it.name.endsWith(".json", ignoreCase = true) &&
                    it.name.startsWith("certificate", ignoreCase = true)
        }
        return if (!jsonFiles.isNullOrEmpty()) {
            jsonFiles.first().name
        } else {
            logger.info("没有 json 文件")
            ""
        }
    }

    /**
     * 检查指定目录下 zip 文件是否已解压
     */
    fun isZipFileExtracted(): Boolean {
        val directory = getRegisterNoDirectory()
        // Looks for "<SN>.zip" in the ailuo folder; a null SN gives "null.zip".
        val zipFile = File(directory, CertificateInfoUtils.REGISTERSN+".zip")

        // 检查 zip 文件是否存在且为 zip 格式
        if (!zipFile.exists() || !zipFile.name.endsWith(".zip", ignoreCase = true)) {
            return false
        }

        // 从 zip 文件名中提取解压后的目录名（示例：test.zip → 解压后为 test 目录）
        val extractedDirName = zipFile.name.removeSuffix(".zip")
        // The extracted folder is expected next to the zip, so "ABC.zip" counts as extracted once
        // the folder "ABC" exists beside it.
        val extractedDir = File(zipFile.parentFile, extractedDirName)

        // 解压目录存在且是目录类型
        return extractedDir.exists() && extractedDir.isDirectory
    }

    /**
     * 判断证书文件是否存在
     */
    fun isCertificateFileExists(fileName: String): Boolean {
        // Resolves the name inside the current SN's folder, which this call creates if it is
        // missing.
        val directory = getUnZipRegisterNoDirectory()
        val file = File(directory, fileName)
        return file.exists()
    }

    /**
     * The three file names that isCertificateFilesExists requires in the SN folder.
     */
    val caFileName = "ca_certificate.crt"

    val clientFileName = "client_certificate.crt"

    val privareKeyFileName = "client_private_key.key"

    fun isCertificateFilesExists(): Boolean {
        // Same path as getUnZipRegisterNoDirectory but built without creating it, so a missing
        // folder returns false instead of being created empty.
        val registerN = Environment.getExternalStorageDirectory()
            .toString() + MmkvUtils.getRootPath() + "/ailuo/" + CertificateInfoUtils.REGISTERSN
        val directory = File(registerN)
        if (!directory.exists()) return false // 目录不存在
        // 直接在目标目录中查找文件（不递归子目录）
        val caFile = File(getUnZipRegisterNoDirectory(), caFileName)
        val clientFile = File(getUnZipRegisterNoDirectory(), clientFileName)
        val privateKeyFile = File(getUnZipRegisterNoDirectory(), privareKeyFileName)

        // 确保三个文件都存在
        return caFile.exists() && clientFile.exists() && privateKeyFile.exists()
    }

    fun unzip(
        zipFilePath: String,
        destDir: String,
        onFinish: (success: Boolean, errorMsg: String?) -> Unit
    ) {
        // A plain thread runs the whole extraction, and onFinish is called on that thread, so a
        // caller that updates UI must switch threads itself.
        Thread {
            try {
                // Each entry is copied in 1024-byte chunks.
                val buffer = ByteArray(1024)
                // 创建目标目录
                val file = File(destDir)
                if (!file.exists()) file.mkdirs()

                ZipInputStream(FileInputStream(zipFilePath)).use { zis ->
                    var entry = zis.nextEntry
                    while (entry != null) {
                        // Entry names are joined to destDir as given, so nested entries such as
                        // "sub/a.crt" keep their folders.
                        val newFile = File(destDir + File.separator + entry.name)
                        // 防止条目路径跳出目标目录
                        val destPath = file.canonicalPath
                        val entryPath = newFile.canonicalPath
                        // With destDir "/a/b", an entry "../c.txt" resolves to "/a/c.txt" and is
                        // rejected; adding the separator stops "/a/bc" from passing as inside
                        // "/a/b". A rejected entry stops the whole extraction, and files already
                        // written stay on disk.
                        if (entryPath != destPath && !entryPath.startsWith(destPath + File.separator)) {
                            throw IOException("Invalid zip entry: ${entry.name}")
                        }
                        if (!entry.isDirectory) {
                            // 确保父目录存在
                            newFile.parentFile?.mkdirs()
                            FileOutputStream(newFile).use { fos ->
                                var length: Int
                                // read returns -1 at the end of the current entry, so the loop
                                // stops at the entry's end.
                                while (zis.read(buffer).also { length = it } > 0) {
                                    fos.write(buffer, 0, length)
                                }
                            }
                        } else {
                            newFile.mkdirs()
                        }
                        // 继续处理下一个文件
                        zis.closeEntry()
                        entry = zis.nextEntry
                    }
                }

                // 执行完成，返回成功
                onFinish(true, null)

            } catch (e: Exception) {
                // Any exception, including a rejected entry, ends in onFinish(false, message); the
                // message may be null if the exception has none.
                e.printStackTrace()
                // 发生错误时，返回失败
                onFinish(false, e.message)
            }
        }.start()
    }
}
