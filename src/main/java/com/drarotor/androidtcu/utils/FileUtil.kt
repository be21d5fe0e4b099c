/*
 * Provides file-system and FTP helpers for a log and file pipeline: creating, clearing and pruning
 * folders, zipping and unzipping, and moving files to and from an FTP server. deleteOldFiles and
 * clearFolder hand each matched entry to deleteFileOrDirectory, and zipOldFiles hands each old
 * .log file to zipLogFile, which deletes the original after zipping it. The FTP functions switch
 * to Dispatchers.IO and use a new FTPClient per call, always trying logout and disconnect in
 * finally. compressFilesInDateRange builds a temporary ZIP of a directory tree filtered by
 * modification date. The object keeps no state beyond its logger.
 */
package com.drarotor.androidtcu.utils

import android.os.Environment
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object FileUtil {
    @JvmField
    val logger: Logger = LoggerFactory.getLogger("FileUtil")

    fun getFile(path: String): File{
        val directory = File(path)
        // Nothing is created when the path already exists, whatever it is; the File is returned in
        // every case.
        if(!directory.exists()){
            if(directory.isFile){
                directory.createNewFile()
            }else{
                directory.mkdirs()
            }
        }
        return directory
    }
    // 一键删除过期文件
    fun deleteOldFiles(dirPath: String, days: Long) {
        val directory = File(dirPath)
        // The cutoff is an absolute timestamp; for days = 7 it is now minus 604,800,000 ms, and
        // entries modified before it are removed.
        val cutoffTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)

        if (directory.exists()) {
            // Only direct children are tested, each by its own lastModified, so a directory is
            // removed whole when its own timestamp is old, even if it holds newer files.
            val filesToDelete = directory.listFiles { file ->
                file.lastModified() < cutoffTime
            }

            // listFiles returns null when the path is not a readable directory, and the safe call
            // then makes the method do nothing.
            filesToDelete?.forEach { file ->
                if (file.isDirectory) {
                    deleteFileOrDirectory(file) // 递归删除目录及其内容
                } else {
                    file.delete() // 删除单个文件
                }
            }
        }
    }
    // 删除文件或目录的递归函数
    fun deleteFileOrDirectory(file: File) {
        if (file.isDirectory) {
            // Children are removed first because File.delete cannot remove a directory that still
            // has contents.
            file.listFiles()?.forEach { child ->
                deleteFileOrDirectory(child) // 递归删除子文件
            }
        }
        file.delete() // 删除文件或空目录
    }

    // 清空文件夹内容
    fun clearFolder(dirPath: String) {
        val directory = File(dirPath)
        if (directory.exists()) {
            val files = directory.listFiles()
            // The folder itself is kept; only its contents are removed.
            files?.forEach { file ->
                deleteFileOrDirectory(file) // 递归删除子文件和目录
            }
        }
    }

    // 删除单个文件
    fun deleteFile(path: String): Boolean {
        val file = File(path)
        // Directories are refused here even when they exist; deleteFileOrDirectory is the call for
        // them.
        return if (file.exists() && file.isFile) {
            file.delete() // 删除文件并返回结果
        } else {
            false // 文件不存在或不是文件
        }
    }

    fun isFileExists(path: String): Boolean {
        val file = File(path)
        return file.exists() // 返回文件是否存在
    }

    @Throws(IOException::class)
    fun unzipFile(zipFilePath: String, destDir: String): Boolean {
        val zipFile = File(zipFilePath)
        if (!zipFile.exists()) {
            return false // ZIP 文件不存在
        }

        val outputDir = File(destDir)

        if(!outputDir.exists()){
            outputDir.mkdirs()
        }else{
            // An existing destination is emptied first, so after the call it holds only what this
            // archive produced.
            clearFolder(destDir)
        }
        ZipInputStream(zipFile.inputStream()).use { zipInputStream ->
            var entry = zipInputStream.nextEntry
            while (entry != null) {
                // Directory entries are skipped and File(entry.name).name keeps only the last path
                // segment, so the output is flat: "a/b/c.txt" is written to destDir/c.txt, and two
                // entries with the same file name leave only the later one.
                if (!entry.isDirectory) {
                    // 获取文件名
                    val fileName = File(entry.name).name
                    // 创建文件保存在指定目录
                    val outputFilePath = File(destDir, fileName).absolutePath
                    // copyTo reads only up to the end of the current entry, so each output file
                    // gets exactly that entry's bytes.
                    BufferedOutputStream(FileOutputStream(outputFilePath)).use { outputStream ->
                        zipInputStream.copyTo(outputStream)
                    }
                }
                zipInputStream.closeEntry()
                entry = zipInputStream.nextEntry
            }
        }
        return true // 解压成功
    }

    @Throws(IOException::class)
    fun zipOldFiles(dirPath: String, days: Long) {
        val directory = File(dirPath)
        val cutoffTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)

        if (directory.exists()) {
            // 获取目录中超过保留天数的 .log 文件
            val filesToZip = directory.listFiles { file ->
                (file.lastModified() < cutoffTime) && file.name.endsWith(".log")
            }

            // 逐个压缩这些文件
            filesToZip?.forEach { file ->
                zipLogFile(file)
            }
        }
    }

    @Throws(IOException::class)
    fun zipLogFile(logFile: File) {
        // The archive always goes to the logs folder under external storage and the root path from
        // MmkvUtils, wherever the source file lives.
        val zipFilePath = Environment.getExternalStorageDirectory().toString()+ MmkvUtils.getRootPath(
        ) +"/logs/"
        // For "app.log" the archive is "ZIP_app.log.zip" and holds one entry named "app.log"; an
        // existing archive of that name is overwritten.
        val zipName = "ZIP_"+logFile.name
        // 创建一个空的zip文件，用于存放压缩后的内容
        val zipFile = File(zipFilePath, "$zipName.zip")
        if (!zipFile.exists()) {
            zipFile.createNewFile() // 创建文件
        }
        val fis = FileInputStream(logFile)
        // Plain concatenation works because zipFilePath already ends in "/logs/".
        val fos = FileOutputStream(zipFilePath + zipFile.name)
        val zipOut = ZipOutputStream(fos)
        // 添加 ZIP 条目
        zipOut.putNextEntry(ZipEntry(logFile.name))
        // 将原文件数据读取并添加到zip中
        val buffer = ByteArray(1024)
        var length: Int
        // read returns -1 at end of file, which ends the loop; each pass writes only the bytes
        // actually read.
        while (fis.read(buffer).also { length = it } >= 0) {
            zipOut.write(buffer, 0, length)
        }
        // Closing zipOut writes the ZIP central directory; it must happen before the source file
        // is deleted below.
        zipOut.close()
        fis.close()
        fos.close()
        // 删除原文件
        FileUtil.deleteFileOrDirectory(logFile)
    }


    @Throws(IOException::class)
    fun createNewFileInDirectory(directoryPath: String, fileName: String): File {
        val directory = File(directoryPath)
        // 如果目录存在，则清空目录中的所有文件
        if (directory.exists()) {
            // Only direct children are passed to File.delete, so the folder is expected to hold
            // plain files.
            directory.listFiles()?.forEach { file ->
                file.delete()
            }
        } else {
            // 如果目录不存在则创建目录
            directory.mkdirs()
        }
        // 创建新的文件
        val newFile = File(directory, fileName)
        if (!newFile.exists()) {
            newFile.createNewFile()
        }
        return newFile
    }


    // FTP 上传函数，移动到 IO 线程
    suspend fun uploadFileToFtp(ftpUrl: String, file: File): Boolean = withContext(Dispatchers.IO) {
        val ftpClient = FTPClient()
        return@withContext try {
            logger.debug("FTP Start Upload: ${file.name} -> $ftpUrl")

            // 1. 解析 URL 获取主机、端口、路径和认证信息
            val url = URL(ftpUrl)
            val server = url.host
            val port = if (url.port == -1) 21 else url.port
            val userInfo = url.userInfo?.split(":")
            // With "user:pass" in the URL these are "user" and "pass"; with no user info both are
            // empty strings.
            val username = userInfo?.get(0) ?: ""
            val password = userInfo?.getOrNull(1) ?: ""

            // 2. 连接并登录 FTP
            ftpClient.connect(server, port)
            logger.debug("uploadFileToFtp Connected: ${ftpClient.replyCode} ${ftpClient.replyString}")

            if (ftpClient.login(username, password)) {
                // 3. 设置文件类型和模式
                logger.debug("FTP Login Successfully")
                // Binary type keeps the bytes unchanged instead of converting line endings as
                // ASCII mode does.
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE)
                // Turning off remote verification lets the data connection come from a host other
                // than the control connection's.
                ftpClient.setRemoteVerificationEnabled(false)
                // Passive mode makes the client open the data connection, which suits a device
                // behind NAT.
                ftpClient.enterLocalPassiveMode()

                // 4. 定义远程目录和远程文件路径
                val remoteDir = url.path.trimEnd(*charArrayOf())
                if (!ftpClient.changeWorkingDirectory(remoteDir)) {
                    logger.debug("Directory $remoteDir does not exist, creating it...")
                    ftpClient.makeDirectory(remoteDir)
                }
                val inputStream = FileInputStream(file)
                // For path "/upload" and file "a.zip" the remote path is "/upload/a.zip"; with no
                // path it is "/a.zip".
                val remoteFilePath = "${url.path.trimEnd(*charArrayOf())}/${file.name}"

                // 上传文件
                val done = ftpClient.storeFile(remoteFilePath, inputStream)
                logger.debug("FTP Reply Code: ${ftpClient.replyCode}, Reply String: ${ftpClient.replyString}")
                inputStream.close()
                if (done) {
                    logger.debug("File Uploaded Successfully: $remoteFilePath")
                    true
                } else {
                    logger.debug("File Upload Failure: $remoteFilePath")
                    false
                }
            } else {
                logger.error("FTP Login Failed")
                false
            }
        } catch (ex: Exception) {
            logger.error("FTP Upload Exception: ${ex.message}", ex)
            false
        } finally {
            try {
                // Logout and disconnect errors are only logged; the result from the try block
                // stands.
                if (ftpClient.isConnected) {
                    ftpClient.logout()
                    ftpClient.disconnect()
                    logger.debug("uploadFileToFtp Disconnected")
                }
            } catch (ex: Exception) {
                logger.error("FTP Disconnect Error", ex)
            }
        }
    }

    // FTP 下载函数
    suspend fun downloadFileFromFtp(ftpUrl: String, downloadPath: String): String = withContext(Dispatchers.IO) {
        val ftpClient = FTPClient()
        var success = false
        try {
            logger.debug("FTP Start Download: $ftpUrl")

            // 1. 解析 URL 获取主机、端口、路径和认证信息
            val url = URL(ftpUrl)
            val server = url.host
            val port = if (url.port == -1) 21 else url.port
            val userInfo = url.userInfo?.split(":")
            // Without user info the login falls back to "anonymous" with an empty password.
            val username = userInfo?.getOrNull(0) ?: "anonymous"
            val password = userInfo?.getOrNull(1) ?: ""

            logger.debug("FTP Parsed -> host=$server, port=$port, user=$username")

            // 2. 连接并登录 FTP 服务器
            ftpClient.connect(server, port)
            logger.debug("FTP Connected: ${ftpClient.replyCode} ${ftpClient.replyString}")

            if (!ftpClient.login(username, password)) {
                logger.error("FTP Login Failed: $username")
                // Callers must compare the result with the literal "Failure"; any other value is
                // the saved file name.
                return@withContext "Failure"
            }
            logger.debug("FTP Login Successfully, reply=${ftpClient.replyString}")

            // 3. 设置 FTP 模式和文件类型
            ftpClient.enterLocalPassiveMode()
            ftpClient.setRemoteVerificationEnabled(false)
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE)

            val remotePath = url.path
            // The local name is the last path segment: "/fw/app.bin" gives "app.bin", while a path
            // ending in "/" gives "unknown".
            val fileName = extractFileNameFromUrl(url.path)

            // 4. 创建目标文件并下载
            val destinationFile = File("${downloadPath.trimEnd(*charArrayOf())}/$fileName")
            val outputStream = FileOutputStream(destinationFile)
            success = ftpClient.retrieveFile(remotePath, outputStream)
            logger.debug("FTP Download Result: success=$success, replyCode=${ftpClient.replyCode}, reply=${ftpClient.replyString}")
            outputStream.close()

            // 5. 返回下载结果
            if (success) {
                logger.debug("File Download Successfully: ${destinationFile.absolutePath}")
                return@withContext fileName
            } else {
                logger.debug("File Download Failure: ${destinationFile.absolutePath}")
                return@withContext "Failure"
            }
        } catch (ex: IOException) {
            logger.error("FTP Exception: ${ex.message}", ex)
            return@withContext "Failure"
        } finally {
            try {
                if (ftpClient.isConnected) {
                    ftpClient.logout()
                    ftpClient.disconnect()
                    logger.debug("FTP Disconnected")
                }
            } catch (e: IOException) {
                e.printStackTrace()
                logger.error("FTP Disconnect Error: ${e.message}", e)
            }
        }
    }

    /**
     * "a.tar.gz" gives "gz", and a name with no dot gives "unknown".
     */
    fun getFileExtension(fileName: String): String = fileName.substringAfterLast('.', "unknown")

    /**
     * Only the first run of digits counts: "log_12_3.txt" gives 12, no digits gives 0, and a run
     * too large for Int makes toInt throw NumberFormatException.
     */
    fun extractNumber(fileName: String): Int = "(\\d+)".toRegex().find(fileName)?.groupValues?.get(1)?.toInt() ?: 0

    fun extractFileNameFromUrl(url: String): String {
        val regex = "[^/]+$".toRegex()
        return regex.find(url)?.value ?: "unknown"
    }

    // 核心函数：将指定日期范围内的文件压缩成 ZIP
    suspend fun compressFilesInDateRange(
        directory: Path,
        startTime: ZonedDateTime,
        stopTime: ZonedDateTime
    ): File = withContext(Dispatchers.IO) {
        // Only calendar dates are compared, in the system time zone, and both ends are inclusive;
        // times of day in startTime and stopTime are ignored.
        val startDate = startTime.toLocalDate()
        val stopDate = stopTime.toLocalDate()
        // The archive goes to a temp file that the JVM deletes on exit, so callers must copy or
        // use it before the process ends.
        val zipFile = File.createTempFile("log", ".zip").apply { deleteOnExit() }
        zipFile.outputStream().use { fileOutputStream ->
            ZipOutputStream(fileOutputStream).use { zipOutputStream ->
                Files.walkFileTree(directory, object : SimpleFileVisitor<Path>() { // 使用 Java NIO 遍历文件
                    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
                        val lastModifiedDate = ZonedDateTime.ofInstant(
                            Files.getLastModifiedTime(file).toInstant(),
                            ZoneId.systemDefault()
                        ).toLocalDate()
                        // 筛选日期范围内的文件
                        if (lastModifiedDate in startDate..stopDate) {
                            // Entry names are relative to directory, so subfolders keep their
                            // structure inside the ZIP.
                            val zipEntry = ZipEntry(directory.relativize(file).toString())
                            zipOutputStream.putNextEntry(zipEntry)
                            Files.copy(file, zipOutputStream) // 将文件写入 ZIP
                            zipOutputStream.closeEntry()
                        }
                        return FileVisitResult.CONTINUE // 继续遍历
                    }
                })
            }
        }
        // The ZIP is returned even when no file matched, in which case it has no entries.
        zipFile // 返回生成的 ZIP 文件
    }
}
