/*
 * Turns an AdyenPosRequest into a JSON SaleToPOIRequest for one of the AuthType operations,
 * optionally encrypts it with AdyenNexoCryptoTool, POSTs it over HTTPS to a terminal at a private
 * IPv4 address and converts the reply into a PaymentResult. sendPaymentRequest drives the path: it
 * picks a builder by AuthType, encrypts, calls sendToTerminal, and decrypts only when the reply
 * has a SecurityTrailer. It then calls parsePaymentResponse, which passes Payment replies to
 * parsePaymentCore and Reversal replies to parseRefundCore. Encrypted mode needs initConfig or
 * generateKey to have set cryptoTool first. Each payment-style build stores its ServiceID in
 * originalServiceId, which the abort builder later references.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.drarotor.androidtcu.service.adyen.AdyenPosRequest
import com.drarotor.androidtcu.service.adyen.AuthType
import com.drarotor.androidtcu.utils.MmkvUtils
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * One instance carries state between calls: cryptoTool and originalServiceId. Every payment-style
 * build overwrites originalServiceId, so an abort always refers to whichever such request this
 * instance built last.
 */
class AdyenRequestManager(  private val context: Context ) {
    /**
     * Used only as the SLF4J logger name below; it does not appear in any message text.
     */
    private val TAG = "POSService"
    // Logger instance
    private val loger = LoggerFactory.getLogger(TAG)

    /**
     * Stays null until initConfig or generateKey succeeds. While it is null, sendPaymentRequest
     * rejects encrypted sends, but plaintext sends never touch it.
     */
    private var cryptoTool: AdyenNexoCryptoTool? = null

    /**
     * Every path of sendPaymentRequest returns one of these. Early failures fill only success,
     * resultCode and message (sometimes an empty merchantReference), while the parsers fill the
     * rest from the terminal reply. amount and currency therefore describe the reply, not the
     * request.
     */
    data class PaymentResult(
        val success: Boolean,
        val resultCode: String,
        val message: String,
        val merchantReference: String? = null,
        val pspReference: String? = null,
        val amount: Double? = null,
        val currency: String? = null,
        val cardNo: String? = null,
        val transactionTimeStamp: String? = null
    )

    companion object {
        /**
         * Used as the HTTP read timeout in milliseconds. A terminal that stays silent longer makes
         * the read throw, sendToTerminal returns null, and sendPaymentRequest reports
         * NETWORK_ERROR with message timeout.
         */
        private const val PAYMENT_TOTAL_TIMEOUT = 120000L // 2分钟
    }

    // ==================== 配置常量 ====================
    private var terminalIp: String = MmkvUtils.getPOSIP()
    /**
     * terminalIp and this port are read from MmkvUtils once, when the instance is constructed.
     * sendToTerminal builds its URL from these copies, so changing the stored terminal address
     * needs a new instance.
     */
    private val terminalPort = MmkvUtils.getPOSPort()
    private val terminalEndpoint = "nexo" // 固定为nexo，不需要配置
    /**
     * Written by buildPaymentBase with the ServiceID it generates and read by buildAbortRequest as
     * MessageReference.ServiceID. It stays empty until a payment-style request is built, and an
     * abort sent before that carries an empty reference.
     */
    var originalServiceId: String = ""


    // 初始化
    private val prefs by lazy {
        // Created on first access, which in this class happens in initConfig.
        context.getSharedPreferences("AdyenConfig", Context.MODE_PRIVATE)
    }

    private val keyDir by lazy {
        // Resolved lazily to an absolute path under the app's private files directory, creating
        // the folder on first use. Both AdyenNexoCryptoTool constructors receive this path.
        File(context.filesDir, "adyen_keys").apply {
            if (!exists()) mkdirs()
        }.absolutePath
    }

    /**
     * Performs no argument checks, unlike generateKey, and takes no passphrase. It stores the
     * identifier and version, then replaces cryptoTool with one bound to them.
     */
    fun initConfig(keyIdentifier: String, keyVersion: Long) {
        // apply() commits asynchronously on Android, so the values may not be on disk yet when
        // cryptoTool is replaced below.
        prefs.edit()
            .putString("key_identifier", keyIdentifier)
            .putLong("key_version", keyVersion)
            .apply()
        cryptoTool = AdyenNexoCryptoTool(keyDir, keyIdentifier, keyVersion)
        loger.info("Adyen配置初始化完成：KeyID=$keyIdentifier, KeyVer=$keyVersion")
    }

    /**
     * Runs on the IO dispatcher because it writes a key file. It returns false without touching
     * cryptoTool if the identifier or passphrase is blank or the version is not positive; for
     * example keyVersion = 0 fails. If generation throws, the previous cryptoTool stays in place
     * and the result is false.
     */
    suspend fun generateKey(keyIdentifier: String, keyVersion: Long, passphrase: String): Boolean = withContext(Dispatchers.IO) {
        try {
            if (keyIdentifier.isBlank() || keyVersion <= 0 || passphrase.isBlank()) {
                loger.error("生成密钥失败：参数不合法")
                return@withContext false
            }

            AdyenNexoCryptoTool(keyDir).generateKeyFile(keyIdentifier, keyVersion, passphrase)
            // Re-initialize the crypto tool with the new key
            cryptoTool = AdyenNexoCryptoTool(keyDir, keyIdentifier, keyVersion)

            loger.info("密钥生成成功：KeyID=$keyIdentifier, KeyVer=$keyVersion")
            true
        } catch (e: Exception) {
            loger.error("生成密钥失败: ${e.message}", e)
            false
        }
    }

    /**
     * 发送支付请求（支持多种交易类型）
     * @param encrypt true=加密模式，false=明文模式
     */
    suspend fun sendPaymentRequest(adyenPosRequest: AdyenPosRequest, encrypt: Boolean = true): PaymentResult = withContext(Dispatchers.IO) {
        try {
            // 1. 检查加密工具是否初始化（加密模式需要）
            if (encrypt && cryptoTool == null) {
                // This check runs before any builder, so a rejected call leaves originalServiceId
                // unchanged.
                loger.error("加密模式需要先初始化密钥，请调用initConfig")
                return@withContext PaymentResult(
                    false,
                    "INIT_ERROR",
                    "加密模式需要先初始化密钥，请调用initConfig"
                )
            }

            // 2. 构建原始请求
            val rawRequest = when (adyenPosRequest.authType) {
                // The when has no else branch, so it compiles only because it covers every
                // AuthType, and a new value needs a branch here. PAYMENT and the three PRE_AUTH
                // variants go through buildPaymentBase. REVERSED builds a ReversalRequest, and
                // CANCLE builds an abort of the last payment-style request.
                AuthType.PAYMENT -> buildPaymentRequest(adyenPosRequest)
                AuthType.REVERSED -> buildEcommerceRefundRequest(adyenPosRequest)
                AuthType.CANCLE -> buildAbortRequest(adyenPosRequest)
                AuthType.PRE_AUTH -> buildPreAuthRequest(adyenPosRequest)
                AuthType.PRE_AUTH_COMPLETION -> buildPreAuthCompletionRequest(adyenPosRequest)
                AuthType.PRE_AUTH_CANCEL -> buildPreAuthCancelRequest(adyenPosRequest)
            }
            // From here the JSON string is either handed to cryptoTool or sent unchanged. In
            // encrypted mode, a null from the tool ends the call with ENCRYPT_ERROR before
            // anything reaches the terminal.
            loger.info("原始请求(${adyenPosRequest.authType}): $rawRequest")

            // 3. 加密或明文处理
            val sendRequest = if (encrypt) {
                (cryptoTool?.encryptRequest(rawRequest) ?: return@withContext PaymentResult(
                    false,
                    "ENCRYPT_ERROR",
                    "加密请求失败"
                ))
                    .also { loger.info("加密后请求: $it") }
            } else {
                loger.info("使用明文模式传输")
                rawRequest
            }

            // 4. 发送请求（内部已处理空响应和异常）
            val terminalResponse = sendToTerminal(sendRequest)

            // 如果返回空，直接返回网络错误（避免空值参与逻辑判断）
            if (terminalResponse.isNullOrBlank()) {
                // sendToTerminal returns null for connection, TLS, timeout and stream failures
                // alike. All of them, and a blank body, end up here as NETWORK_ERROR with message
                // timeout.
                loger.error("未收到终端响应（空响应或空白）")
                return@withContext PaymentResult(false, "NETWORK_ERROR", "timeout")
            }

            // Decryption runs only when encrypt is true and the reply has a SecurityTrailer. A
            // plain reply in encrypted mode is parsed as it is, and in plaintext mode a reply is
            // never decrypted, even one with a trailer.
            loger.info("终端响应: $terminalResponse")

            // 5. 解析响应（根据加密模式）
            val decryptedResponse = if (encrypt && isEncryptedResponse(terminalResponse)) {
                (cryptoTool?.decryptResponse(terminalResponse) ?: return@withContext PaymentResult(
                    false,
                    "DECRYPT_ERROR",
                    "解密响应失败"
                ))
                    .also { loger.info("解密后响应: $it") }
            } else {
                loger.info("使用明文模式解析响应")
                terminalResponse
            }

            // parsePaymentResponse turns its own parsing failures into results, so the catch below
            // mostly sees exceptions from the builders and the crypto tool.
            parsePaymentResponse(decryptedResponse)
        } catch (e: Exception) {
            loger.error("请求失败: ${e.message}", e)
            PaymentResult(
                success = false,
                resultCode = "ERROR",
                message = e.message ?: "请求发生错误"
            )
        }
    }

    // ==================== 请求构建 ====================
    /**
     * 构建业务请求
     */
    private fun buildPaymentRequest(adyenPosRequest: AdyenPosRequest): String {
        // 支付请求：无额外字段
        return buildPaymentBase(adyenPosRequest)
    }

    /**
     * Same body as a plain payment, but SaleToAcquirerData carries the PreAuth and manual capture
     * flags. Like every buildPaymentBase caller, it overwrites originalServiceId.
     */
    private fun buildPreAuthRequest(adyenPosRequest: AdyenPosRequest): String {
        // 预授权：附加SaleToAcquirerData
        return buildPaymentBase(adyenPosRequest, "authorisationType=PreAuth&manualCapture=true")
    }

    /**
     * Sent as an ordinary PaymentRequest tagged PreAuthCompletion. It refers to the earlier
     * authorisation only through the OriginalPOITransaction block that buildPaymentBase adds under
     * its own condition.
     */
    private fun buildPreAuthCompletionRequest(adyenPosRequest: AdyenPosRequest): String {
        // 预授权完成：附加SaleToAcquirerData
        return buildPaymentBase(adyenPosRequest, "authorisationType=PreAuthCompletion")
    }

    /**
     * Also a PaymentRequest rather than a reversal, tagged PreAuthCancel, with the same dependence
     * on the caller's pspReference and transactionTimeStamp.
     */
    private fun buildPreAuthCancelRequest(adyenPosRequest: AdyenPosRequest): String {
        // 预授权撤销：附加SaleToAcquirerData
        return buildPaymentBase(adyenPosRequest, "authorisationType=PreAuthCancel")
    }


    /**
     * Builds the PaymentRequest shared by payment and the three pre-authorisation builders.
     * ServiceID is S plus a random number in 100000..999999, for example S482913, and is saved
     * into originalServiceId for a later abort. SaleToAcquirerData is added only when the argument
     * is non-blank, so a plain payment has none.
     */
    private fun buildPaymentBase(adyenPosRequest: AdyenPosRequest, saleToAcquirerData: String? = null): String {
        val saleId = "S${(100000..999999).random()}".also {
            originalServiceId = it
        }
        return JsonObject().apply {
            add("SaleToPOIRequest", JsonObject().apply {
                add("MessageHeader", JsonObject().apply {
                    addProperty("ProtocolVersion", "3.0")
                    addProperty("MessageClass", "Service")
                    addProperty("MessageCategory", "Payment")
                    addProperty("MessageType", "Request")
                    addProperty("ServiceID", saleId)
                    addProperty("SaleID", adyenPosRequest.saleId)
                    addProperty("POIID", adyenPosRequest.poiId)
                })
                add("PaymentRequest", JsonObject().apply {
                    add("SaleData", JsonObject().apply {
                        add("SaleTransactionID", JsonObject().apply {
                            // TransactionID is the caller's merchant reference, and TimeStamp is
                            // the device's current time, not that of any earlier transaction.
                            addProperty("TransactionID", adyenPosRequest.merchantReference)
                            addProperty("TimeStamp", getCurrentTimeStamp())
                        })
                        if (!saleToAcquirerData.isNullOrBlank()) {
                            addProperty("SaleToAcquirerData", saleToAcquirerData)
                        }
                    })
                    add("PaymentTransaction", JsonObject().apply {
                        add("AmountsReq", JsonObject().apply {
                            addProperty("Currency", adyenPosRequest.currency)
                            addProperty("RequestedAmount", String.format(Locale.US, "%.2f", adyenPosRequest.amount).toDouble())
                        })
                    })
                    // The OriginalPOITransaction block is added only when both pspReference and
                    // transactionTimeStamp are non-blank. Otherwise a completion or cancel goes
                    // out without pointing at any earlier transaction.
                    if (!adyenPosRequest.pspReference.isNullOrBlank() && !adyenPosRequest.transactionTimeStamp.isNullOrBlank()){
                        add("OriginalPOITransaction", JsonObject().apply {
                            add("POITransactionID", JsonObject().apply {
                                addProperty("TransactionID", adyenPosRequest.pspReference)
                                addProperty("TimeStamp", adyenPosRequest.transactionTimeStamp)
                            })
                        })
                    }
                })
            })
        }.toString()
    }

    /**
     * Handles AuthType.REVERSED. ServiceID is R plus six random digits and is not stored in
     * originalServiceId, so an abort never targets a reversal. Currency travels only inside
     * SaleToAcquirerData as currency=XXX. parseRefundCore reads the same form back from the
     * reply's SaleData and defaults to EUR.
     */
    private fun buildEcommerceRefundRequest(adyenPosRequest: AdyenPosRequest,reversalReason: String = "MerchantCancel"): String {
        val saleId = "R${(100000..999999).random()}"
        return JsonObject().apply {
            add("SaleToPOIRequest", JsonObject().apply {
                add("MessageHeader", JsonObject().apply {
                    addProperty("ProtocolVersion", "3.0")
                    addProperty("MessageClass", "Service")
                    addProperty("MessageCategory", "Reversal")
                    addProperty("MessageType", "Request")
                    addProperty("ServiceID", saleId)
                    addProperty("SaleID", adyenPosRequest.saleId)
                    addProperty("POIID", adyenPosRequest.poiId)
                })
                add("ReversalRequest", JsonObject().apply {
                    add("OriginalPOITransaction", JsonObject().apply {
                        add("POITransactionID", JsonObject().apply {
                            // A dot is prepended to the pspReference. parsePaymentCore keeps the
                            // part after the first dot of a returned TransactionID, so its result
                            // ABC from T1.ABC is sent back here as .ABC.
                            addProperty("TransactionID", ".${adyenPosRequest.pspReference}")
                            addProperty("TimeStamp", adyenPosRequest.transactionTimeStamp)
                        })
                    })
                    addProperty("ReversalReason", reversalReason)
                    // Rounded with the same Locale.US two-decimal conversion as RequestedAmount in
                    // buildPaymentBase.
                    addProperty("ReversedAmount", String.format(Locale.US, "%.2f", adyenPosRequest.amount).toDouble())
                    add("SaleData", JsonObject().apply {
                        addProperty("SaleToAcquirerData", "currency=${adyenPosRequest.currency}")
                        add("SaleTransactionID", JsonObject().apply {
                            addProperty("TransactionID", adyenPosRequest.merchantReference)
                            addProperty("TimeStamp", getCurrentTimeStamp())
                        })
                    })
                })
            })
        }.toString()
    }

    /**
     * Handles AuthType.CANCLE. The abort's own ServiceID is A plus six random digits, while
     * MessageReference names category Payment and originalServiceId. It therefore targets the last
     * request buildPaymentBase produced on this instance, whatever the caller passes. Amount,
     * currency and references from the request are not used.
     */
    private fun buildAbortRequest(adyenPosRequest: AdyenPosRequest, abortReason : String = "MerchantAbort"): String {
        // 1. 生成中止请求的ServiceID
        val serviceId = "A${(100000..999999).random()}"

        return JsonObject().apply {
            add("SaleToPOIRequest", JsonObject().apply {
                add("MessageHeader", JsonObject().apply {
                    addProperty("ProtocolVersion", "3.0")
                    addProperty("MessageClass", "Service")
                    addProperty("MessageCategory", "Abort")
                    addProperty("MessageType", "Request")
                    addProperty("SaleID", adyenPosRequest.saleId)
                    addProperty("ServiceID", serviceId)
                    addProperty("POIID", adyenPosRequest.poiId)
                })

                add("AbortRequest", JsonObject().apply {
                    addProperty("AbortReason", abortReason) // 支持参数化取消原因

                    add("MessageReference", JsonObject().apply {
                        addProperty("MessageCategory", "Payment") // 引用被中止的原支付请求
                        addProperty("SaleID", adyenPosRequest.saleId)
                        addProperty("ServiceID", originalServiceId)

                    })

                })
            })
        }.toString()
    }

    // ==================== 网络通信 ====================
    private fun sendToTerminal(requestData: String): String? {
        // Returns the response text, or null when anything throws. That includes a refused
        // connection, a timeout, a failed handshake, an exception from createAdyenSslContext, and
        // a null error stream. For status codes outside 200..299 the error stream is returned like
        // a normal body, so the caller still tries to decrypt and parse it.
        return try {
            val conn = (URL("https://$terminalIp:$terminalPort/$terminalEndpoint").openConnection() as HttpsURLConnection).apply {
                // 密钥参数齐全时使用生产环境证书，否则使用测试环境证书
                val certPem = if (MmkvUtils.getPOSIdentifier() != "" && MmkvUtils.getPOSPassphrase() != "" && MmkvUtils.getPOSVersion() != "") true else false
                // The live certificate is chosen only when the identifier, passphrase and version
                // from MmkvUtils are all non-empty; any empty one selects the test certificate. A
                // fresh SSL context is built from the asset on every request.
                sslSocketFactory = createAdyenSslContext(certPem).socketFactory
                hostnameVerifier = HostnameVerifier { hostname, _ ->
                    if (hostname == null) return@HostnameVerifier false

                    // 仅允许内网IP
                    val isInternalIp = hostname.matches(Regex("^192\\.168\\.\\d+\\.\\d+$|^10\\.\\d+\\.\\d+\\.\\d+$|^172\\.(1[6-9]|2\\d|3[0-1])\\.\\d+\\.\\d+$"))

                    isInternalIp
                }
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=UTF-8") // 注意UTF-8

                // 🔧 关键：直接设置毫秒，不要乘 1000
                connectTimeout = 30_000  // 连接建立超时：30秒
                readTimeout = PAYMENT_TOTAL_TIMEOUT.toInt() // 读取响应超时：等待终端处理交易的总时间

                // 发送数据
                outputStream.use {
                    // Opening outputStream connects the socket, so the handshake and host check
                    // happen here inside apply. A failure at this point lands in the catch and
                    // gives null.
                    it.write(requestData.toByteArray(StandardCharsets.UTF_8))
                    it.flush()
                }
            }
            // 200-299 读取 inputStream，其余响应码读取 errorStream
            val responseStream = if (conn.responseCode in 200..299) conn.inputStream else {
                loger.error("终端响应错误: ${conn.responseCode}")
                conn.errorStream
            }

            // 将InputStream转换为字符串
            BufferedReader(InputStreamReader(responseStream, StandardCharsets.UTF_8), 8192).use {
                it.readText() // Kotlin 扩展函数
            }

        } catch (e: Exception) {
            loger.error("发送请求失败: ${e.message}")
            null
        }
    }

    // ==================== 响应验证 ====================
    /**
     * 判断响应是否是加密模式（检查SaleToPOIResponse或SaleToPOIRequest下是否存在SecurityTrailer）
     * @return true=加密模式，false=明文模式
     */
    private fun isEncryptedResponse(response: String): Boolean {
        // SaleToPOIResponse is checked first, and its answer is returned even if SaleToPOIRequest
        // is also present. Non-JSON text, a top-level array, or a non-object under either key
        // throws and is treated as plaintext. For example,
        // {"SaleToPOIResponse":{"SecurityTrailer":{}}} gives true and {"x":1} gives false.
        return try {
            val json = JsonParser.parseString(response).asJsonObject

            // 情况1：有 SaleToPOIResponse
            if (json.has("SaleToPOIResponse")) {
                val saleResponse = json.getAsJsonObject("SaleToPOIResponse")
                return saleResponse.has("SecurityTrailer")
            }

            // 情况2：有 SaleToPOIRequest
            if (json.has("SaleToPOIRequest")) {
                val saleRequest = json.getAsJsonObject("SaleToPOIRequest")
                return saleRequest.has("SecurityTrailer")
            }

            // 其它都按明文处理
            false
        } catch (e: Exception) {
            loger.warn("判断响应模式失败，默认按明文处理", e)
            false
        }
    }

    /**
     * 解析终端响应
     */
// region 统一响应解析入口
    private fun parsePaymentResponse(response: String): PaymentResult {
        // Only replies wrapped in SaleToPOIResponse are accepted; anything else gets PARSE_ERROR.
        // The MessageHeader category decides both which child node must exist and which parser
        // runs. Abort, any other category, or a missing header (read as UNKNOWN) gives
        // UNKNOWN_CATEGORY. Gson or decoding exceptions thrown in the core parsers become
        // PARSE_EXCEPTION.
        return try {
            val json = JsonParser.parseString(response).asJsonObject
            val saleResponse = json.getAsJsonObject("SaleToPOIResponse")
                ?: return PaymentResult(false, "PARSE_ERROR", "缺少【SaleToPOIResponse】", "")

            // 1. 获取消息类别（Payment / Reversal）
            val messageCategory = saleResponse
                .getAsJsonObject("MessageHeader")?.get("MessageCategory")?.asString ?: "UNKNOWN"

            // 2. 精准获取核心响应节点
            val paymentOrReversalResponse = when(messageCategory) {
                "Payment" -> saleResponse.getAsJsonObject("PaymentResponse")
                    ?: return PaymentResult(false, "PARSE_ERROR", "缺少【PaymentResponse】", "")
                "Reversal" -> saleResponse.getAsJsonObject("ReversalResponse")
                    ?: return PaymentResult(false, "PARSE_ERROR", "缺少【ReversalResponse】", "")
                else -> return PaymentResult(false, "UNKNOWN_CATEGORY", "未知消息类别：$messageCategory", "")
            }

            // 3. 根据交易类型精确分发
            when (messageCategory) {
                "Payment" -> parsePaymentCore(paymentOrReversalResponse)
                "Reversal" -> parseRefundCore(paymentOrReversalResponse)
                else -> PaymentResult(false, "UNKNOWN_CATEGORY", "未知消息类别：$messageCategory", "")
            }
        } catch (e: Exception) {
            loger.error("POS响应解析异常：${e.message}", e)
            PaymentResult(false, "PARSE_EXCEPTION", "响应解析失败：${e.message}", "")
        }
    }

    /**
     * Parses a PaymentResponse and requires POIData.POITransactionID, returning PARSE_ERROR
     * without it. All receipt Text lines from every PaymentReceipt are collected in order, still
     * URL-encoded, and searched below. The card number is the first line starting with
     * name=Card&value=, cut at &key= and then decoded, or empty if there is no such line.
     */
    private fun parsePaymentCore(coreResponse: JsonObject): PaymentResult {
        // 1. 强校验：交易ID必须存在
        val poiTxId = coreResponse.getAsJsonObject("POIData")?.getAsJsonObject("POITransactionID")
            ?: return PaymentResult(false, "PARSE_ERROR", "支付响应缺少交易ID", "")
        // The part after the first dot is used, or the whole ID when there is none. For example,
        // 1703.ABC123 gives ABC123, ABC123 stays ABC123, and 1.2.3 gives 2.
        val pspReference = poiTxId.get("TransactionID")?.asString
            ?.split(".")?.getOrNull(1)
            ?: poiTxId.get("TransactionID")?.asString
            ?: ""
        val transactionTimeStamp = poiTxId.get("TimeStamp")?.asString ?: ""

        // 2. 解析所有支付小票（PaymentReceipt）
        val paymentReceipts = coreResponse.getAsJsonArray("PaymentReceipt")
            ?.flatMap { receipt ->
                receipt.asJsonObject.getAsJsonObject("OutputContent")?.getAsJsonArray("OutputText")
                    ?.mapNotNull { it.asJsonObject["Text"]?.asString }
                    ?: emptyList()
            } ?: emptyList()

        // 3. 解析卡号/金额/商户订单
        val cardNo = paymentReceipts.firstOrNull { it.startsWith("name=Card&value=") }
            ?.substringAfter("name=Card&value=")
            ?.substringBefore("&key=")
            ?.let { URLDecoder.decode(it, StandardCharsets.UTF_8.name()) }
            ?: ""

        // The amount comes from the receipt, not from the request: everything after value= in the
        // first TOTAL line, with all characters except digits and dots removed. For example,
        // name=TOTAL&value=12.50&key=total gives 12.5. A result that does not parse gives 0.0.
        val totalText = paymentReceipts.firstOrNull { it.contains("name=TOTAL&value=") }
            ?.substringAfter("value=") ?: ""
        val amount = totalText.replace(Regex("[^0-9.]"), "").toDoubleOrNull() ?: 0.0

        // The value is taken between the Reference marker and &key=mref on the first line holding
        // both, then URL-decoded. For example, name=Reference&value=ORD%201&key=mref gives ORD 1.
        // If the mref marker does not come after the value start, the result is empty.
        val merchantReference = paymentReceipts.firstOrNull { it.contains("name=Reference&value=") && it.contains("&key=mref") }
            ?.let { line ->
                val valStart = line.indexOf("name=Reference&value=") + "name=Reference&value=".length
                val valEnd = line.indexOf("&key=mref", valStart)
                if (valStart < valEnd) line.substring(valStart, valEnd).let { java.net.URLDecoder.decode(it, "UTF-8") }
                else ""
            } ?: ""

        // 4. 支付结果判断：严格校验成功条件
        val responseNode = coreResponse.getAsJsonObject("Response")
            ?: return PaymentResult(false, "NO_RESPONSE_NODE", "支付响应缺少Response", merchantReference, pspReference, amount, "EUR", cardNo, transactionTimeStamp) // 强化校验

        // A missing Response node still returns the references, amount and card found above, with
        // NO_RESPONSE_NODE. Success needs a Result of Success in any letter case and at least one
        // decoded receipt line containing APPROVED. A Success result with no such line, for
        // example with no PaymentReceipt at all, is reported as failed while resultCode stays
        // Success.
        val resultCode = responseNode.get("Result")?.asString ?: "UNKNOWN"
        val isSuccess = resultCode.equals("Success", ignoreCase = true) &&
                paymentReceipts.any { URLDecoder.decode(it, "UTF-8").contains("APPROVED") }

        val message = if (isSuccess) "PAY SUCCESS" else "PAY FAILED: ${extractErrorMessage(responseNode)}"
        return PaymentResult(
            success = isSuccess,
            resultCode = resultCode,
            message = message,
            merchantReference = merchantReference,
            pspReference = pspReference,
            amount = amount,
            currency = "EUR",
            cardNo = cardNo,
            transactionTimeStamp = transactionTimeStamp
        )
    }

    /**
     * Parses a ReversalResponse; it also requires POITransactionID. Unlike the payment parser, it
     * takes the amount from ReversedAmount and the references from the Response's
     * AdditionalResponse string. cardNo is always empty.
     */
    private fun parseRefundCore(coreResponse: JsonObject): PaymentResult {
        // 1. 强校验：交易ID必须存在
        val poiTxId = coreResponse.getAsJsonObject("POIData")?.getAsJsonObject("POITransactionID")
            ?: return PaymentResult(false, "PARSE_ERROR", "退款响应缺少交易ID", "")
        val transactionTimeStamp = poiTxId.get("TimeStamp")?.asString ?: ""

        // 2. 提取退款核心字段
        val reversedAmount = coreResponse.get("ReversedAmount")?.asDouble ?: 0.0
        val saleData = coreResponse.getAsJsonObject("SaleData")
        val saleToAcquirerData = saleData?.get("SaleToAcquirerData")?.asString ?: ""
        // Needs exactly three capital letters after currency=. For example, currency=GBP&x=1 gives
        // GBP, while currency=gbp or a missing SaleData gives EUR.
        val currency = Regex("currency=([A-Z]{3})").find(saleToAcquirerData)?.groupValues?.get(1) ?: "EUR"

        // 3. 解析退款Response节点（核心！强校验）
        val responseNode = coreResponse.getAsJsonObject("Response")
            ?: return PaymentResult(false, "NO_RESPONSE_NODE", "退款响应缺少Response", "", "", reversedAmount, currency, "", transactionTimeStamp)
        val resultCode = responseNode.get("Result")?.asString ?: "UNKNOWN"

        // 4. 从AdditionalResponse提取pspReference/merchantReference
        val additionalResponse = responseNode.get("AdditionalResponse")?.asString ?: ""
        // Each key takes the first match in the raw, undecoded string. For example,
        // pspReference=ABC&merchantReference=M1 yields ABC and M1; a missing key yields an empty
        // string.
        val pspReference = Regex("pspReference=([^&]+)").find(additionalResponse)?.groupValues?.get(1) ?: ""
        val merchantReference = Regex("merchantReference=([^&]+)").find(additionalResponse)?.groupValues?.get(1) ?: ""

        // 5. 退款结果判断：Result为Success，且小票（如有）中包含退款标记

         val paymentReceipts = coreResponse.getAsJsonArray("PaymentReceipt")
         // Unlike payments, a missing PaymentReceipt array counts as confirmed, so a Result of
         // Success alone is enough. When receipts exist, at least one decoded Text line must
         // contain *REFUND REQUESTED*. A receipt without OutputText counts as no match.
         val isSuccess = resultCode.equals("Success", ignoreCase = true) &&
             paymentReceipts?.any { receipt ->
                 receipt.asJsonObject.getAsJsonObject("OutputContent")?.getAsJsonArray("OutputText")?.any { text ->
                     URLDecoder.decode(text.asJsonObject.get("Text")?.asString ?: "", "UTF-8").contains("*REFUND REQUESTED*")
                 } ?: false
             } ?: true

        val message = if (isSuccess) "REFUND SUCCESS" else "REFUND FAILED: ${extractErrorMessage(responseNode)}"
        return PaymentResult(
            success = isSuccess,
            resultCode = resultCode,
            message = message,
            merchantReference = merchantReference,
            pspReference = pspReference,
            amount = reversedAmount,
            currency = currency,
            cardNo = "",
            transactionTimeStamp  = transactionTimeStamp
        )
    }
// endregion 逻辑分离
    /**
     * 创建只信任Adyen终端证书的SSL上下文
     * @param isLive true使用生产环境证书，false使用测试环境证书
     */
    private fun createAdyenSslContext(isLive: Boolean = false): SSLContext {
        // Builds a TLSv1.2 context whose only trust anchors are the certificates in the chosen
        // asset PEM, so a terminal chain not rooted in them fails the handshake. A missing asset,
        // an unreadable PEM or an empty file is rethrown as RuntimeException, and sendToTerminal's
        // catch turns that into a null response.
        val certResName = if (isLive) "adyen_terminalfleet_live.pem" else "adyen_terminalfleet_test.pem"
        try {
            context.assets.open(certResName).use { certStream ->
                val certFactory = CertificateFactory.getInstance("X.509")
                val certificates = certFactory.generateCertificates(certStream)

                if (certificates.isEmpty()) {
                    throw IllegalArgumentException("未能从 $certResName 中加载任何证书")
                }

                // 建独立 KeyStore 存证书
                val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                // load(null, null) initialises an empty in-memory keystore, which
                // setCertificateEntry needs before it accepts entries. Each certificate from the
                // file then gets an alias by its position, adyen_cert_0, adyen_cert_1 and so on.
                keyStore.load(null, null)
                certificates.forEachIndexed { index, cert ->
                    keyStore.setCertificateEntry("adyen_cert_$index", cert)
                }

                val tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                tmFactory.init(keyStore)

                // The key managers are null, so no client certificate is offered; only server
                // trust is configured.
                return SSLContext.getInstance("TLSv1.2").apply {
                    init(null, tmFactory.trustManagers, SecureRandom())
                }
            }
        } catch (e: Exception) {
            loger.error("创建SSL上下文失败 (${if (isLive) "LIVE" else "TEST"} 环境): ${e.message}", e)
            throw RuntimeException("无法初始化SSL上下文，终端通信不安全", e)
        }
    }

    /**
     * 提取错误信息（优先从AdditionalResponse的refusalReason中获取）
     */
    private fun extractErrorMessage(responseNode: JsonObject): String {
        // 1. 优先从标准错误字段获取
        var errorMsg = responseNode["ErrorCondition"]?.asString ?: "UNKNOWN_ERROR"

        // 2. 解析AdditionalResponse中的refusalReason
        val additionalResponse = responseNode["AdditionalResponse"]?.asString ?: ""
        // AdditionalResponse is split on & into key=value pairs with URL-decoded values; pairs
        // without = are dropped, and a later duplicate key wins in toMap. A refusalReason there
        // replaces ErrorCondition; for example, refusalReason=Not%20enough%20balance gives Not
        // enough balance. A malformed percent escape throws, which parsePaymentResponse reports as
        // PARSE_EXCEPTION.
        if (additionalResponse.isNotEmpty()) {
            // 解析key=value&key=value格式的字符串
            val params = additionalResponse.split("&").mapNotNull {
                val parts = it.split("=", limit = 2)
                if (parts.size == 2) parts[0] to URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name()) else null
            }.toMap()

            // 从Additional中提取真实拒绝原因
            params["refusalReason"]?.let { reason ->
                errorMsg = reason // 覆盖默认错误信息为真实拒绝原因
            }
        } else if (errorMsg.equals("UNKNOWN_ERROR", ignoreCase = true)) {
            // 若无任何错误信息，补充友好提示
            errorMsg = "未知错误"
        }
        // The 未知错误 fallback replaces UNKNOWN_ERROR only when AdditionalResponse is empty. If
        // AdditionalResponse exists without a refusalReason, UNKNOWN_ERROR is returned as it is.
        return errorMsg
    }

    /**
     * 获取ISO8601时间戳
     */
    @SuppressLint("SimpleDateFormat")
    private fun getCurrentTimeStamp(): String {
        // Formats the device's local time with a numeric zone offset, such as +02:00, or Z when
        // the offset is zero. A new SimpleDateFormat is created on each call, so no formatter
        // instance is shared between the IO threads.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(Date())
    }

}
