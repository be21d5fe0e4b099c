/*
 * Handles platform command 304, which asks the charger to upload its logs. The handler decodes and
 * logs the request fields, then refuses with acknowledgement 2 if any gun is mid-session.
 * Otherwise an IO coroutine picks the day's log files by type, zips them into a temporary file,
 * and posts it as a multipart form. It then replies with acknowledgement 1 on success or 3 on any
 * failure, and the temporary zip is deleted after every upload attempt.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import android.os.Environment
import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * 304 平台查询充电桩日志指令
 */
class LogQueryCommand(
    @MagicField(order = 1, size = 4)
    var currentTime: ByteArray = ByteArray(4),//平台当前时间戳
    @MagicField(order = 2, size = 2)
    var logType: ByteArray = ByteArray(2),//日志类型
    @MagicField(order = 3, size = 6)
    var random: ByteArray = ByteArray(6) //上传随机数
) : BaseMagic() {
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * The superclass handling runs first, and the method returns before the upload finishes, so
     * the acknowledgement is always sent later from the coroutine.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // 1. 记录日志
        val randomStr = DataFormatUtils.byteToAsciiString(random)
        // The two bytes are read little-endian, so bytes 02 00 give 2, which selects the CCU log
        // only in collectTodayLogFiles.
        val logTypeCode = DataFormatUtils.byteArrayToIntLE(logType)
        val deviceNo = MmkvUtils.getDeviceNumber()
        logger.info("304 平台查询充电桩日志指令 === deviceNo={}, logType={}, random={}", deviceNo, logTypeCode, randomStr)

        // 2. 检查是否有枪在充电
        val isAnyGunCharging = ChargeDataManager.gunInfoList.any {
            // A gun counts as busy while starting, charging or stopping; any other status permits
            // the upload.
            it.status == StatusData.ChargeStatusType.STARTING ||
                    it.status == StatusData.ChargeStatusType.CHARGING ||
                    it.status == StatusData.ChargeStatusType.STOPPING
        }

        if (isAnyGunCharging) {
            logger.warn("当前有枪正在充电，不允许上传日志文件")
            // 2：拒绝
            WxnFrameSengUtils.logQueryAck(2)
            return
        }

        // 3. 执行文件上传
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception escaping uploadLogFile is turned into failure code 3, so an
            // acknowledgement is still sent.
            val ackResult = try {
                uploadLogFile(deviceNo, randomStr, logTypeCode)
            } catch (e: Exception) {
                logger.error("上传日志文件异常", e)
                3
            }

            // 4. 发送回复帧
            WxnFrameSengUtils.logQueryAck(ackResult)
        }
    }

    /**
     * 压缩并上传当天日志文件
     *
     * @return 1 上传成功，3 失败
     */
    suspend fun uploadLogFile(deviceNo: String, randomStr: String, logTypeCode: Int): Int {
        // An empty list, for example when neither file exists for type 3, fails with code 3 before
        // any zip is made.
        val logFiles = collectTodayLogFiles(logTypeCode)
        if (logFiles.isEmpty()) {
            logger.error("没有找到当天日志文件，logTypeCode={}", logTypeCode)
            return 3
        }

        // 打包为 zip
        val zipFile = zipLogFiles(logFiles, deviceNo, randomStr)
        // A null here means zipLogFiles caught an exception or got no files.
        if (zipFile == null || !zipFile.exists()) {
            logger.error("压缩日志文件失败")
            return 3
        }
        logger.info("日志压缩文件: {}, 大小: {} bytes", zipFile.absolutePath, zipFile.length())

        val uploadUrl = getUploadUrl()
        if (uploadUrl.isEmpty()) {
            logger.error("上传URL为空")
            return 3
        }
        logger.info("开始上传日志到: {}, deviceName={}, random={}", uploadUrl, deviceNo, randomStr)
        // A new client is built per upload, with a 30 s connect timeout and 120 s read and write
        // timeouts for large archives.
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build()

        val mediaType = "application/octet-stream".toMediaType()
        val fileBody = zipFile.asRequestBody(mediaType)
        // The server receives the device number, the random string and the zip under the form
        // field names shown.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("deviceName", deviceNo)
            .addFormDataPart("random", randomStr)
            .addFormDataPart("file", zipFile.name, fileBody)
            .build()

        val request = Request.Builder()
            .url(uploadUrl)
            .post(requestBody)
            .build()

        return try {
            // execute blocks this IO thread until the response arrives; use closes the response
            // afterwards.
            client.newCall(request).execute().use { response ->
                val body = response.body?.string() ?: ""
                logger.info("日志上传响应: code={}, body={}", response.code, body)
                // Success needs both a 2xx status and the phrase in the body, ignoring case; a 200
                // with any other body still yields 3.
                if (response.isSuccessful && body.contains("upload success", ignoreCase = true)) {
                    logger.info("日志上传成功")
                    1
                } else {
                    logger.error("日志上传失败: {}", body)
                    3
                }
            }
        } catch (e: Exception) {
            logger.error("日志上传网络异常", e)
            3
        } finally {
            // Runs after success, failure or network error, so the temporary zip is removed in
            // every path once the upload was attempted; the value already chosen is still
            // returned.
            try {
                if (zipFile.exists()) {
                    zipFile.delete()
                }
            } catch (cleanupEx: Exception) {
                logger.warn("清理临时文件失败", cleanupEx)
            }
        }
    }


    /**
     * 收集需要上传的当天日志文件
     *
     * @param logTypeCode logType 字段的整型值
     */
    fun collectTodayLogFiles(logTypeCode: Int): List<File> {
        val logBase = Environment.getExternalStorageDirectory().toString() +
                MmkvUtils.getRootPath() + "/logs"

        val tcuLog = File("$logBase/TCUTodayLog.log")
        val ccuLog = File("$logBase/ccu/CCUTodayLog.log")

        val result = mutableListOf<File>()
        // Type 2 selects CCU, type 3 selects both, and any other value, such as 1 or 0, falls back
        // to TCU; missing files are skipped silently.
        when (logTypeCode) {
            2 -> { // CCU 日志
                if (ccuLog.exists()) result.add(ccuLog)
            }

            3 -> { // 全部（TCU + CCU）
                if (tcuLog.exists()) result.add(tcuLog)
                if (ccuLog.exists()) result.add(ccuLog)
            }

            else -> { // 其他值，默认 TCU 日志
                if (tcuLog.exists()) result.add(tcuLog)
            }
        }
        return result
    }

    /**
     * Returns a fixed non-empty endpoint.
     */
    fun getUploadUrl(): String {
        return "https://testpay.gateway.example/aurora-gateway/auroraGateway/file/logUpload"
    }

    /**
     * 将日志文件列表压缩成 ZIP
     */
    fun zipLogFiles(files: List<File>, deviceNo: String, randomStr: String): File? {
        if (files.isEmpty()) {
            logger.warn("没有需要上传的日志文件")
            return null
        }
        return try {
            // The prefix carries the device number and random string, and createTempFile adds a
            // unique suffix in the default temp directory.
            val zipFile = File.createTempFile("log_${deviceNo}_${randomStr}_", ".zip")
            FileOutputStream(zipFile).use { fos ->
                ZipOutputStream(fos).use { zos ->
                    for (file in files) {
                        logger.info("加入日志文件: {}, 大小: {} bytes", file.absolutePath, file.length())
                        // Entries use the bare file name; the TCU and CCU logs have different
                        // names, so their entries do not collide.
                        zos.putNextEntry(ZipEntry(file.name))
                        FileInputStream(file).use { fis ->
                            fis.copyTo(zos)
                        }
                        zos.closeEntry()
                    }
                }
            }
            zipFile
        } catch (e: Exception) {
            logger.error("压缩日志文件异常", e)
            null
        }
    }

    /**
     * Formats the three decoded fields for logging, using the same conversions as the handler.
     */
    override fun printValues(): String {
        return buildString {
            appendLine("304 平台查询充电桩日志指令 ===")
            appendLine("1. 当前时间: ${DataFormatUtils.formatTimestamp(currentTime)}")
            appendLine("2. 日志类型: ${DataFormatUtils.byteArrayToIntLE(logType)}")
            appendLine("3. 上传随机数: ${DataFormatUtils.byteToAsciiString(random)}")
        }
    }
}
