/*
 * Sends charging-session records to a server whose address and key come from
 * MmkvUtils.getOtherSet(). Each of the three upload methods copies its record into a string-keyed
 * map and asks generateSign for a digest over three of those fields. It then adds a Sign entry and
 * posts the map through ChargeService, using a fresh Retrofit built by createRetrofit. Requests
 * run asynchronously through enqueue, so the upload methods return before any reply arrives. A
 * non-null successful body goes to handleServerResponse, which only logs by Code, and every other
 * outcome is logged too. No state is kept between calls apart from the shared logger.
 */
package com.drarotor.androidtcu.platform.common.utils

import com.drarotor.androidtcu.utils.MmkvUtils
import java.security.MessageDigest
import java.util.Base64
import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

object BYDUtils {
    /**
     * Every outcome in this object, failures included, is written to this logger at info level.
     */
    val logger: Logger = LoggerFactory.getLogger("BYDUtils")

    /**
     * Gson matches JSON keys to these property names exactly as written, so the reply must use the
     * keys Code, Data, Message and MetaData with the same casing.
     */
    data class ResponseData(
        val Code: String,
        val Data: Any?,
        val Message: String,
        val MetaData: Map<String, Any>?
    )

    /**
     * uploadChargeData copies each property into a map entry of the same name, so a property added
     * here is not sent unless it is also added there.
     */
    data class BydChargeInfo(
        val AutoVIN: String,
        val StartChargeSeq: String,
        val ConnectorID: String,
        val StartTime: String,
        val StartSOC: Int,
        val EndSOC: Int,
        val TotalPower: Double,
        val ChargeTime: Int,
        val InsulatePlus: Int,
        val InsulateMinus: Int,
        val IsDouble: Int,
        val MaxPower: Double,
        val StopReason: String,
        val Status: Int,
        val TestResult: String
    )


    interface ChargeService {
        // @JvmSuppressWildcards keeps the body's Java type as Map<String, Object> rather than a
        // wildcard value type, and GsonConverterFactory writes the map out as a JSON object.
        @POST
        fun uploadChargeData(
            @Url url: String,
            @Body params: @JvmSuppressWildcards Map<String, Any?>
        ): Call<ResponseData>
    }

    /**
     * 上传充电信息
     */
    fun uploadChargeData(chargeInfo: BydChargeInfo, isSignKey: Boolean) {
        // Settings are read on every call, so a changed server address or key takes effect on the
        // next upload.
        val otherSet = MmkvUtils.getOtherSet()
        // 获取服务器地址
        val serverAddress = otherSet.serverAddress
        // 构造上传参数 (Kotlin 的 Map 构造方式)
        val params: Map<String, Any?> = mapOf(
            "AutoVIN" to chargeInfo.AutoVIN,
            "StartChargeSeq" to chargeInfo.StartChargeSeq,
            "ConnectorID" to chargeInfo.ConnectorID,
            "StartTime" to chargeInfo.StartTime,
            "StartSOC" to chargeInfo.StartSOC,
            "EndSOC" to chargeInfo.EndSOC,
            "TotalPower" to chargeInfo.TotalPower,
            "ChargeTime" to chargeInfo.ChargeTime,
            "InsulatePlus" to chargeInfo.InsulatePlus,
            "InsulateMinus" to chargeInfo.InsulateMinus,
            "IsDouble" to chargeInfo.IsDouble,
            "MaxPower" to chargeInfo.MaxPower,
            "StopReason" to chargeInfo.StopReason,
            "Status" to chargeInfo.Status,
            "TestResult" to chargeInfo.TestResult
        )
        // 生成签名
        val sign =
            generateSign(params, otherSet.apiKey, isSignKey)
        // 添加签名到参数 (Kotlin 的 Map 修改方式)
        val signedParams = params.toMutableMap().apply {
            // With isSignKey true, Sign holds the digest that included key=apiKey. Otherwise Sign
            // carries apiKey itself, and the key-less digest computed above is only logged.
            if (isSignKey) {
                this["Sign"] = sign
            } else {
                this["Sign"] = otherSet.apiKey
            }
        }


        // 创建Retrofit实例
        val retrofit: Retrofit = createRetrofit()
        // A new Retrofit and service proxy are built for each upload, and nothing is cached in
        // this object.
        val apiService: ChargeService = retrofit.create(ChargeService::class.java)

        // 发送请求
        val call: Call<ResponseData> = apiService.uploadChargeData(serverAddress, signedParams)
        logger.info("==byd==sign==" + sign)
        // This logs params, which has no Sign entry; the value actually sent is in signedParams.
        logger.info("==byd==" + serverAddress + " ==上传参数: " + params)
        // enqueue returns at once, and later exactly one of onResponse or onFailure runs for this
        // call.
        call.enqueue(object : Callback<ResponseData> {
            override fun onResponse(call: Call<ResponseData>, response: Response<ResponseData>) {
                // isSuccessful only means an HTTP status from 200 to 299. A rejection sent with a
                // 2xx status still reaches handleServerResponse, which tells it apart by Code.
                if (response.isSuccessful) {
                    val responseData = response.body()
                    if (responseData != null) {
                        handleServerResponse(responseData)
                    } else {
                        logger.info("==byd==服务器返回数据为空")
                    }
                } else {
                    // errorBody may be null, in which case the message shows null. string() reads
                    // the error body, so it can be read only once.
                    logger.info("==byd==请求失败，状态码: " + response.code() + ", 错误信息: " + response.errorBody()?.string())
                }
            }

            // This runs for network errors or a body that cannot be converted, not for non-2xx
            // statuses.
            override fun onFailure(call: Call<ResponseData>, t: Throwable) {
                logger.info("==byd==请求失败: " + t.message)
            }
        })
    }

    /**
     * In place of InsulatePlus and InsulateMinus this record carries AutoInsulate,
     * ChargeInsulatePlus and ChargeInsulateMinus, each sent under its own name.
     */
    data class BydChargeInfo1003(
        val AutoVIN: String,
        val StartChargeSeq: String,
        val ConnectorID: String,
        val StartTime: String,
        val StartSOC: Int,
        val EndSOC: Int,
        val TotalPower: Double,
        val ChargeTime: Int,
        val AutoInsulate: Int,
        val ChargeInsulatePlus: Int,
        val ChargeInsulateMinus: Int,
        val IsDouble: Int,
        val MaxPower: Double,
        val StopReason: String,
        val Status: Int,
        val TestResult: String
    )

    /**
     * There is no isSignKey choice here. generateSign's default appends the key, so Sign is always
     * the keyed digest.
     */
    fun uploadChargeData1003(chargeInfo: BydChargeInfo1003) {
        val otherSet = MmkvUtils.getOtherSet()
        // 获取服务器地址
        val serverAddress = otherSet.serverAddress
        // 构造上传参数 (Kotlin 的 Map 构造方式)
        val params: Map<String, Any?> = mapOf(
            "AutoVIN" to chargeInfo.AutoVIN,
            "StartChargeSeq" to chargeInfo.StartChargeSeq,
            "ConnectorID" to chargeInfo.ConnectorID,
            "StartTime" to chargeInfo.StartTime,
            "StartSOC" to chargeInfo.StartSOC,
            "EndSOC" to chargeInfo.EndSOC,
            "TotalPower" to chargeInfo.TotalPower,
            "ChargeTime" to chargeInfo.ChargeTime,
            "AutoInsulate" to chargeInfo.AutoInsulate,
            "ChargeInsulatePlus" to chargeInfo.ChargeInsulatePlus,
            "ChargeInsulateMinus" to chargeInfo.ChargeInsulateMinus,
            "IsDouble" to chargeInfo.IsDouble,
            "MaxPower" to chargeInfo.MaxPower,
            "StopReason" to chargeInfo.StopReason,
            "Status" to chargeInfo.Status,
            "TestResult" to chargeInfo.TestResult
        )
        // 生成签名
        val sign =
            generateSign(params, otherSet.apiKey)
        /**
         * Adding a pair to a map gives a new read-only map. params has no Sign key, so the entry
         * is added rather than replaced.
         */
        val signedParams = params + ("Sign" to sign)

        // 创建Retrofit实例
        val retrofit: Retrofit = createRetrofit()
        val service: ChargeService = retrofit.create(ChargeService::class.java)

        // 发送请求 (Kotlin 的函数调用方式)
        val call: Call<ResponseData> = service.uploadChargeData(serverAddress, signedParams)
        logger.info("==byd-1003==sign==" + sign)
        /**
         * Unlike the other two uploads, this logs the signed map with Sign included.
         */
        logger.info("==byd-1003==" + serverAddress + " ==上传参数: " + signedParams)
        call.enqueue(object : Callback<ResponseData> {
            override fun onResponse(call: Call<ResponseData>, response: Response<ResponseData>) {
                if (response.isSuccessful) {
                    val responseData = response.body()
                    if (responseData != null) {
                        handleServerResponse(responseData)
                    } else {
                        logger.info("==byd-1003==服务器返回数据为空")
                    }
                } else {
                    logger.info("==byd-1003==请求失败 code=" + response.code() + ", 错误信息=" + response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<ResponseData>, t: Throwable) {
                logger.info("==byd-1003==请求失败: " + t.message)
            }
        })
    }


    /**
     * This has the same fields as BydChargeInfo plus Charge_Insulate, which uploadChargeData1005
     * sends under that exact key.
     */
    data class BydChargeInfo1005(
        val AutoVIN: String,
        val StartChargeSeq: String,
        val ConnectorID: String,
        val StartTime: String,
        val StartSOC: Int,
        val EndSOC: Int,
        val TotalPower: Double,
        val ChargeTime: Int,
        val InsulatePlus: Int,
        val InsulateMinus: Int,
        val IsDouble: Int,
        val MaxPower: Double,
        val StopReason: String,
        val Status: Int,
        val TestResult: String,
        val Charge_Insulate: Int,
    )

    /**
     * 上传充电信息
     */
    fun uploadChargeData1005(chargeInfo: BydChargeInfo1005, isSignKey: Boolean) {
        /**
         * The flow matches uploadChargeData, including the isSignKey choice for Sign. Only the
         * extra Charge_Insulate entry differs.
         */
        val otherSet = MmkvUtils.getOtherSet()
        // 获取服务器地址
        val serverAddress = otherSet.serverAddress
        // 构造上传参数 (Kotlin 的 Map 构造方式)
        val params: Map<String, Any?> = mapOf(
            "AutoVIN" to chargeInfo.AutoVIN,
            "StartChargeSeq" to chargeInfo.StartChargeSeq,
            "ConnectorID" to chargeInfo.ConnectorID,
            "StartTime" to chargeInfo.StartTime,
            "StartSOC" to chargeInfo.StartSOC,
            "EndSOC" to chargeInfo.EndSOC,
            "TotalPower" to chargeInfo.TotalPower,
            "ChargeTime" to chargeInfo.ChargeTime,
            "InsulatePlus" to chargeInfo.InsulatePlus,
            "InsulateMinus" to chargeInfo.InsulateMinus,
            "IsDouble" to chargeInfo.IsDouble,
            "MaxPower" to chargeInfo.MaxPower,
            "StopReason" to chargeInfo.StopReason,
            "Status" to chargeInfo.Status,
            "TestResult" to chargeInfo.TestResult,
            "Charge_Insulate" to chargeInfo.Charge_Insulate
        )
        // 生成签名
        val sign =
            generateSign(params, otherSet.apiKey, isSignKey)
        // 添加签名到参数 (Kotlin 的 Map 修改方式)
        val signedParams = params.toMutableMap().apply {
            if (isSignKey) {
                this["Sign"] = sign
            } else {
                this["Sign"] = otherSet.apiKey
            }
        }


        // 创建Retrofit实例
        val retrofit: Retrofit = createRetrofit()
        val apiService: ChargeService = retrofit.create(ChargeService::class.java)

        // 发送请求
        val call: Call<ResponseData> = apiService.uploadChargeData(serverAddress, signedParams)
        logger.info("==byd==sign==" + sign)
        /**
         * As in uploadChargeData, this logs params without the Sign entry.
         */
        logger.info("==byd==" + serverAddress + " ==上传参数: " + params)
        call.enqueue(object : Callback<ResponseData> {
            override fun onResponse(call: Call<ResponseData>, response: Response<ResponseData>) {
                if (response.isSuccessful) {
                    val responseData = response.body()
                    if (responseData != null) {
                        handleServerResponse(responseData)
                    } else {
                        logger.info("==byd==服务器返回数据为空")
                    }
                } else {
                    logger.info("==byd==请求失败，状态码: " + response.code() + ", 错误信息: " + response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<ResponseData>, t: Throwable) {
                logger.info("==byd==请求失败: " + t.message)
            }
        })
    }

    /**
     * 处理服务器返回
     */
    fun handleServerResponse(response: ResponseData) {
        // This only logs. Code is compared as a string, so only "0" and "1" are recognized, and a
        // value such as "00" falls to the unknown branch.
        when (response.Code) {
            "0" -> logger.info("==byd==请求成功: " + response.Message)
            "1" -> logger.info("==byd==请求失败，原因: " + response.Message)
            else -> logger.info("==byd==未知返回码: " + response.Code + ", 信息: " + response.Message)
        }
    }


    /**
     * 创建Retrofit实例
     *
     * @return Retrofit
     */
    fun createRetrofit(): Retrofit {
        // Retrofit requires a base URL. An absolute @Url value from ChargeService takes the place
        // of this base, while a relative one is resolved against it.
        return Retrofit.Builder()
            .baseUrl("http://www.charge-server.example/")
            .addConverterFactory(GsonConverterFactory.create()) // 需要添加Gson依赖
            .build()
    }


    /**
     * 生成签名
     */
    fun generateSign(
        params: Map<String, Any?>,
        apiKey: String,
        userM5: Boolean = true
    ): String {

        // 仅使用指定字段参与签名
        val signFields = mapOf(
            "AutoVIN" to params["AutoVIN"],
            "StartChargeSeq" to params["StartChargeSeq"],
            "StartTime" to params["StartTime"]
        )


        // 过滤空值并按字母顺序排序
        val sortedParams = signFields
            .filterValues { it != null && it.toString().isNotEmpty() }
            .toSortedMap()

        // 拼接参数字符串
        val signString = StringBuilder()
        // Only AutoVIN, StartChargeSeq and StartTime take part. Null or empty values are dropped,
        // and the rest appear in key order, each followed by &. Example: AutoVIN=V1,
        // StartChargeSeq=S9 and StartTime="" give "AutoVIN=V1&StartChargeSeq=S9&", and if all
        // three are missing the string is empty.
        sortedParams.forEach { (key, value) ->
            signString.append("$key=$value&")
        }

        // This is logged before the key is appended, so apiKey does not appear in this line.
        logger.info("==byd==签名原始字符串: $signString")

        // 添加apiKey
        if (userM5) {
            // With userM5 true, the example above becomes "AutoVIN=V1&StartChargeSeq=S9&key=K".
            // With userM5 false, the trailing & stays and no key is mixed in.
            signString.append("key=$apiKey")
        }


        // 计算MD5签名
        val md = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray uses UTF-8 by default, and MD5 always yields 16 bytes.
        val digest = md.digest(signString.toString().toByteArray())
        // The result is the Base64 text of those 16 bytes, 24 characters ending in ==, upper-cased
        // with the default locale rather than written as hex.
        return Base64.getEncoder().encodeToString(digest).uppercase(Locale.getDefault())
    }


}
