/*
 * Downloads update files over HTTP to a local path and passes APK or firmware files to the system
 * for installation. Both download methods build a Retrofit client and enqueue the request. On a
 * successful response they copy the body to disk on a new thread and report progress, success or
 * failure through RetxCallBackProgress; the token variant adds longer OkHttp timeouts and a
 * fallback size. silentInstall records the APK, then either broadcasts an install request to a
 * fixed system package that declares a matching receiver, or runs pm install through su.
 * systemInstall sends a firmware path to the same package by broadcast.
 */
package com.drarotor.androidtcu.utils

import android.content.Context
import android.content.Intent
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

object UpdateUtil {
    val logger: Logger = LoggerFactory.getLogger("updateUtil")
    /**
     * Refuses an empty body, a body of unknown length, or one longer than limitSize, and otherwise
     * replaces the file at filePath with the downloaded bytes; results reach the caller only
     * through retrofitCallBack, never as a return value.
     */
    fun downLoadFileHttp(
        url: String,
        filePath: String,
        limitSize: Int,
        retrofitCallBack: RetxCallBackProgress
    ) {
        val BASE_URL = "https://api.github.com/"
        val retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .build()

        val downloadService = retrofit.create(RetrofitDownFileApi::class.java)
        val call = downloadService.downloadFile(url)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // A non-2xx response fails here, before any copy thread is started.
                if (!response.isSuccessful) {
                    retrofitCallBack.onFailure("response error code:${response.code()} message:${response.message()}")
                    return
                }
                // The copy runs on its own thread because Retrofit on Android calls onResponse on
                // the main thread, where blocking stream reads are not allowed; onLoading,
                // onSuccess and onFailure are therefore called from this worker thread.
                Thread(Runnable {
                    var inputStream: InputStream? = null
                    var outputStream: FileOutputStream? = null
                    try {
                        val responseBody = response.body()!!
                        val total = responseBody.contentLength()
                        // contentLength is -1 when the server sends no length, so unknown-length
                        // and empty bodies both end here.
                        if (total <= 0) {
                            responseBody.close()
                            retrofitCallBack.onFailure("file length error")
                            return@Runnable
                        }
                        // This is true when 1 <= limitSize < total: with total 5000 and limitSize
                        // 4096 the download is refused, while a limitSize of 0 or less never
                        // refuses anything.
                        if ((1 until total).contains(limitSize.toLong())) {
                            responseBody.close()
                            retrofitCallBack.onFailure("file too large")
                            return@Runnable
                        }
                        inputStream = responseBody.byteStream()
                        val file = File(filePath)
                        if (!(file.parentFile?.exists()!!)) {
                            file.parentFile?.mkdirs()
                        }
                        // An existing file is deleted first so that a shorter download leaves no
                        // bytes behind from an older file.
                        if (file.exists()) {
                            file.delete()
                        }
                        file.createNewFile()
                        outputStream = FileOutputStream(file)
                        var sum: Long = 0
                        val buffer = ByteArray(4096)
                        var len = 0
                        // Copies in 4096-byte chunks, adding each chunk's length to sum and
                        // reporting sum against total, so progress reaches total only when the
                        // server's length was exact.
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            outputStream.write(buffer, 0, len)
                            sum += len.toLong()
                            retrofitCallBack.onLoading(total, sum)
                        }
                        outputStream.flush()
                        retrofitCallBack.onSuccess()
                    } catch (e: Exception) {
                        // Any exception, including an I/O error partway through the copy, ends as
                        // onFailure with the exception message, which becomes the text "null" when
                        // the exception has no message.
                        retrofitCallBack.onFailure(e.message.toString())
                    } finally {
                        inputStream?.close()
                        outputStream?.close()
                    }
                }).start()
            }

            // Called for network or request errors, when no response arrived at all.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                retrofitCallBack.onFailure(t.message ?: "error")
            }
        })
    }

    /**
     * Same flow as downLoadFileHttp, but the request also carries token, the client has longer
     * timeouts, and fileSize supplies the expected length when the server sends none.
     */
    fun downLoadFileHttpByToken(
        url: String,
        token: String,
        fileSize: Long,
        filePath: String,
        limitSize: Int,
        retrofitCallBack: RetxCallBackProgress
    ) {

        val BASE_URL = "https://api.github.com/"

        //配置 okhttp 超时
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS)
            .build()

        // The custom OkHttp client is needed only for its timeouts; downLoadFileHttp uses
        // Retrofit's default client.
        val retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .build()

        val downloadService = retrofit.create(RetrofitDownFileApi::class.java)
        logger.info("token=***")
        val call = downloadService.downloadFile(url,token)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (!response.isSuccessful) {
                    retrofitCallBack.onFailure("response error code:${response.code()} message:${response.message()}")
                    return
                }
                Thread(Runnable {
                    var inputStream: InputStream? = null
                    var outputStream: FileOutputStream? = null
                    try {
                        val responseBody = response.body()!!
                        var total = responseBody.contentLength()
                        // With no Content-Length and a fileSize of 2048, total becomes 2097152 and
                        // then drives both the size limit and progress; a fileSize of 0 still
                        // fails the next check.
                        if (total <= 0) {
                            total = 1024 * fileSize
                        }

                        logger.warn("fileSize = ${fileSize}")
                        logger.warn("total = ${total}")

                        if (total <= 0) {
                            responseBody.close()
                            retrofitCallBack.onFailure("file length error")
                            return@Runnable
                        }
                        if ((1 until total).contains(limitSize.toLong())) {
                            responseBody.close()
                            retrofitCallBack.onFailure("file too large")
                            return@Runnable
                        }
                        inputStream = responseBody.byteStream()
                        val file = File(filePath)
                        if (!(file.parentFile?.exists()!!)) {
                            file.parentFile?.mkdirs()
                        }
                        if (file.exists()) {
                            file.delete()
                        }
                        file.createNewFile()
                        outputStream = FileOutputStream(file)
                        var sum: Long = 0
                        val buffer = ByteArray(4096)
                        var len = 0
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            outputStream.write(buffer, 0, len)
                            sum += len.toLong()
                            retrofitCallBack.onLoading(total, sum)
                        }
                        outputStream.flush()
                        retrofitCallBack.onSuccess()
                    } catch (e: Exception) {
                        retrofitCallBack.onFailure(e.message.toString())
                    } finally {
                        inputStream?.close()
                        outputStream?.close()
                    }
                }).start()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                retrofitCallBack.onFailure(t.message ?: "error")
            }
        })
    }

    /**
     * Returns without doing anything when the APK is missing or its name starts with the blocked
     * prefix; otherwise it records the install in history before either install route runs, so the
     * record exists even if the install later fails.
     */
    fun silentInstall(apkPath: String, context: Context) {
        // 先检查接收器是否存在
        val isReceiverExist = isReceiverRegistered(context)
        logger.debug("===静默安装=== 是否注册了 silentinstall 广播接收器: ${isReceiverExist}")


        val file = File(apkPath)
        if (!file.exists()) {
            logger.warn("===静默安装===APK 文件不存在: ${apkPath}")
            return
        }

        val fileName = file.name
        val isLimitAPKTest = listOf("HJLAndroidTCU_ftg-public-").any {
            fileName.startsWith(it)
        }
        if (isLimitAPKTest) {
            logger.warn("===静默安装===拒绝安装，文件名含有受限前缀: ${fileName}")
            return
        }

        UpdateTcuHistoryUtils.addUpdateInfo(context , apkPath) // 记录静默安装的 APK 信息

        // The broadcast route is used when the target package declares a silentinstall receiver;
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach that package even while it is in
        // the stopped state.
        if (isReceiverExist) {
            val silentInstallFile = File(apkPath)
            if (silentInstallFile.exists()) {
                val intent = Intent().apply {
                    setPackage("com.avds.api")
                    action = "com.avd.action.silentinstall"

                    putExtra("apkPath", apkPath)
                    putExtra("isStartApk", true)
                    addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                }
                context.sendBroadcast(intent)
                logger.debug("===静默安装===通过广播安装 APK: ${apkPath}")
            }
        } else {
            // Without that receiver, pm install -r runs as root and replaces any installed copy of
            // the same package; the result is the shell's exit code, or -1 if su fails to start,
            // and it is only logged.
            val installResult =
                installApkAsRoot("pm install -r ${shellQuote(apkPath)}")  // 添加 TCU 工控机静默升级命令
            logger.debug("===静默安装===使用 Root 安装结果: ${installResult}")
        }
    }

    /**
     * Wraps value in single quotes and turns each embedded quote into '\'' so the path stays one
     * shell argument: a'b becomes 'a'\''b'.
     */
    private fun shellQuote(value: String): String {
        return "'" + value.replace("'", "'\\''") + "'"
    }

    /**
     * Checks only that the firmware file exists before broadcasting; exceptions are logged, not
     * rethrown.
     */
    fun systemInstall(filePath: String, context: Context) {
        try {
            val file = File(filePath)
            if (file.exists()) {
                logger.debug("===开始固件升级===${filePath}")
                sendUpdateBroadcast(context, filePath)
            } else {
                logger.debug("===固件升级失败===固件不存在")
            }
        } catch (e: Exception) {
            logger.debug("===固件升级失败===${e.message}")
        }
    }

    /**
     * The broadcast is sent without waiting for a result, so the caller never learns whether the
     * update started.
     */
    fun sendUpdateBroadcast(context: Context, updatePath: String) {
        val intent = Intent().apply {
            setPackage("com.avds.api")
            action = "com.avd.action.systemupdate"
            putExtra("update_path", updatePath)
            putExtra("skip_verify", false)
            addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        }

        context.sendBroadcast(intent)
    }
}
