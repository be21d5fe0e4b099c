/*
 * Registers the device with a remote service through two chained asynchronous Retrofit calls:
 * getRegisterCode fetches a register code for the stored device number, and its success callback
 * passes that code to getCertificateInfo, which fetches the certificate data. Each call picks its
 * relative path from the stored CC address just before the request. When a certificate response
 * succeeds, its data is written to a JSON file named by the device number. Once the write reports
 * success, the data is copied into CertificateInfoUtils and a DeviceRegisterEvent is posted. HTTP
 * errors, empty bodies, non-200 codes and transport failures instead post a sticky
 * SignalEvent(false).
 */
package com.drarotor.androidtcu.platform.evs.common

import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.platform.common.JsonFileUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.evs.event.DeviceRegisterEvent
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DeviceRegisterUtils {
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Read once, when the object is first accessed, so a device number changed in storage later is
     * not used by these requests or for the file name.
     */
    val deviceNumber = MmkvUtils.getDeviceNumber()

    /**
     * Starts the registration chain and returns at once, because enqueue runs the request
     * asynchronously and results arrive only through the callback.
     */
    fun getRegisterCode() {
        val retrofit = createRetrofit()
        val service = retrofit.create(RegisterService::class.java)
        // The service at this address uses a different API path
        val url = if(MmkvUtils.getCCAddress() != "10.111.186.1"){
            "access/pile/getRegisterCode"
        }else{
            "asset-web-api/registerService/getRegisterCode"
        }
        val call: Call<ResponseData<RegisterData>> = service.getRegisterCode(url,deviceNumber)

        logger.info("获取注册码")

        // Three failure levels are told apart: a non-2xx status, a missing body, and a successful
        // body whose code is not 200. Each posts the same sticky failure signal, so subscribers
        // that register later still receive it.
        call.enqueue(object : Callback<ResponseData<RegisterData>> {
            override fun onResponse(
                call: Call<ResponseData<RegisterData>?>,
                response: Response<ResponseData<RegisterData>?>
            ) {
                if (response.isSuccessful) {
                    val registerResponse = response.body()
                    if (registerResponse != null) {
                        if (registerResponse.code == 200) {
                            // Only this branch continues the chain, and the second request is
                            // issued from inside this callback.
                            getCertificateInfo(registerResponse.data.registerCode)
                        } else {
                            EventBus.getDefault().postSticky(SignalEvent(false))
                            logger.info("请求失败 " + registerResponse.message)
                        }
                    } else {
                        EventBus.getDefault().postSticky(SignalEvent(false))
                        logger.info("服务器返回数据为空")
                    }
                } else {
                    EventBus.getDefault().postSticky(SignalEvent(false))
                    // errorBody().string() consumes the error stream, so it can be read only once
                    // here.
                    logger.info("请求失败，状态码: ${response.code()}, 错误信息: ${response.errorBody()?.string()}")
                }
            }

            override fun onFailure(call: Call<ResponseData<RegisterData>>, t: Throwable) {
                EventBus.getDefault().postSticky(SignalEvent(false))
                logger.info("请求失败: ${t.message}")
            }
        })
    }

    /**
     * Can also be called directly with a known register code, which skips the first request.
     */
    fun getCertificateInfo(registerCode: String) {
        logger.info("registerCode=$registerCode")
        val retrofit = createRetrofit()
        val service = retrofit.create(RegisterService::class.java)

        val url = if(MmkvUtils.getCCAddress() != "10.111.186.1"){
            "access/pile/getCertificateInfo"
        }else{
            "asset-web-api/registerService/getCertificateInfo"
        }
        val call: Call<ResponseData<CertificateInfoData>> = service.getCertificateInfo(url,registerCode)

        call.enqueue(object : Callback<ResponseData<CertificateInfoData>> {
            override fun onResponse(
                call: Call<ResponseData<CertificateInfoData>?>,
                response: Response<ResponseData<CertificateInfoData>?>
            ) {
                if (response.isSuccessful) {
                    val certificateInfoResponse = response.body()
                    if (certificateInfoResponse != null) {
                        if (certificateInfoResponse.code == 200) {
                            // Certificate data is only saved once per device
                            if (!JsonFileUtils.isJsonFileExists(deviceNumber)) {
                                val jsonObject = JsonFileUtils.dataToJsonObject(certificateInfoResponse.data)
                                // The in-memory credentials and the registered event are set only
                                // inside this completion callback, after the write reports
                                // success, so the event always follows a completed save.
                                JsonFileUtils.saveJsonToFileAsync(deviceNumber, jsonObject) { isSaved ->
                                    if (isSaved) {
                                        CertificateInfoUtils.DEVICENAME = certificateInfoResponse.data.deviceName
                                        CertificateInfoUtils.PRODUCTKEY = certificateInfoResponse.data.productKey
                                        CertificateInfoUtils.DEVICESECRET = certificateInfoResponse.data.deviceSecret
                                        // Posted non-sticky, unlike the failure signals, so only
                                        // subscribers registered at this moment receive it.
                                        EventBus.getDefault().post(DeviceRegisterEvent(isRegister = true))
                                    }
                                }
                            }
                        } else {
                            EventBus.getDefault().postSticky(SignalEvent(false))
                            logger.info("服务器返回数据" + certificateInfoResponse.message)
                        }
                    } else {
                        EventBus.getDefault().postSticky(SignalEvent(false))
                        logger.info("服务器返回数据为空")
                    }
                } else {
                    EventBus.getDefault().postSticky(SignalEvent(false))
                    logger.info("请求失败，状态码: ${response.code()}, 错误信息: ${response.errorBody()?.string()}")
                }
            }

            override fun onFailure(call: Call<ResponseData<CertificateInfoData>?>, t: Throwable) {
                EventBus.getDefault().postSticky(SignalEvent(false))
                logger.info("请求失败: ${t.message}")
            }
        })
    }

}
