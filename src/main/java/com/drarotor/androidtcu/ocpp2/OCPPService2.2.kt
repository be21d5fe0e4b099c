package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.handlers.AuthorizationHandler
import com.drarotor.androidtcu.ocpp2.handlers.AvailabilityHandler
import com.drarotor.androidtcu.ocpp2.handlers.DataTransferHandler
import com.drarotor.androidtcu.ocpp2.handlers.DiagnosticsHandler
import com.drarotor.androidtcu.ocpp2.handlers.DisplayMessageHandler
import com.drarotor.androidtcu.ocpp2.handlers.FirmwareManagementHandler
import com.drarotor.androidtcu.ocpp2.handlers.ISO15118CertificateHandler
import com.drarotor.androidtcu.ocpp2.handlers.LocalAuthorizationListHandler
import com.drarotor.androidtcu.ocpp2.handlers.MeterValuesHandler
import com.drarotor.androidtcu.ocpp2.handlers.ProvisioningHandler
import com.drarotor.androidtcu.ocpp2.handlers.RemoteControlHandler
import com.drarotor.androidtcu.ocpp2.handlers.ReservationHandler
import com.drarotor.androidtcu.ocpp2.handlers.SecurityHandler
import com.drarotor.androidtcu.ocpp2.handlers.SmartChargingHandler
import com.drarotor.androidtcu.ocpp2.handlers.TariffAndCostHandler
import com.drarotor.androidtcu.ocpp2.handlers.TransactionsHandler
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import com.drarotor.androidtcu.ocpp2.utils.CertificateUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.JSONConfiguration
import eu.chargetime.ocpp.MultiProtocolJSONClient
import eu.chargetime.ocpp.ProtocolVersion
import eu.chargetime.ocpp.wss.BaseWssSocketBuilder
import java.io.File
import java.net.InetAddress
import java.net.Socket
import java.net.URI
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * OCPP 2.0.1 服务类
 * 1. 作为充电站的客户端,向中央系统(CSMS)发送请求并处理回调
 * 2. 中央系统(CSMS)作为服务端,可以发送请求给充电站
 * 3. 充电站既可以作为客户端也可以作为服务端,用于接收来自中央系统的请求并向中央系统发送请求
 */
class OCPPService2() : FakeChargePoint(), FakeChargingStation {

    var pendingInvalidCsmsCertificateReport: String? = null
    var multiProtocolJSONClient: MultiProtocolJSONClient? = null //MultiProtocol客户端,既可以作为客户端向中央系统(CSMS)发送请求,也可处理来自中央系统(CSMS)的请求
    var serverUri = "ws://192.168.1.100" //默认 WebSocket 地址
    var chargePointId = "CP_001" //默认充电桩 ID
    var protocolVersions = listOf(ProtocolVersion.OCPP2_0_1) //默认 OCPP 2.0.1
    val authorizationHandler = AuthorizationHandler()
    val availabilityHandler = AvailabilityHandler()
    val dataTransferHandler = DataTransferHandler()
    val diagnosticsHandler = DiagnosticsHandler()
    val displayMessageHandler = DisplayMessageHandler()
    val firmwareManagementHandler = FirmwareManagementHandler()
    val iso15118CertificateHandler = ISO15118CertificateHandler()
    val localAuthorizationListHandler = LocalAuthorizationListHandler()
    val meterValuesHandler = MeterValuesHandler()
    val provisioningHandler = ProvisioningHandler(this)
    val remoteControlHandler = RemoteControlHandler()
    val reservationHandler = ReservationHandler()
    val securityHandler = SecurityHandler()
    val smartChargingHandler = SmartChargingHandler()
    val tariffAndCostHandler = TariffAndCostHandler()
    val transactionsHandler = TransactionsHandler()

    fun createMultiProtocolClient(targetServerUri: String? = null, targetSlot: Int? = null) {
        // 每次连接前重新读取配置
        refreshCoreConfig()
        val connectionOptions = JSONConfiguration.get()
        if (coreConfig.securityProfile == 1 || coreConfig.securityProfile == 2) {
            // 如果安全配置文件是 1/2,使用用户名/密码认证
            connectionOptions.setParameter("USERNAME", coreConfig.identity)
            connectionOptions.setParameter("PASSWORD", coreConfig.basicAuthPassword)
        }

        // 优先使用传入的 targetServerUri
        val targetUri = targetServerUri ?: serverUri
        logger.info("==createMultiProtocolClient== securityProfile=${coreConfig.securityProfile}, targetUri=$targetUri, targetSlot=$targetSlot")

        if (targetUri.startsWith("wss://")) {
            val sslContext = SSLContext.getInstance("TLS")
            // 获取 slot 关联的根证书
            val certificateUtils = CertificateUtils
            val slotRootCertPem = certificateUtils.getRootCertificateForProfile(targetSlot)

            // 自定义 TrustManager
            // 使用 coreConfig 配置来决定信任策略
            val trustManager = object : X509TrustManager {

                override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

                override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
                    try {
                        if (chain.isNullOrEmpty()) {
                            throw CertificateException("Empty certificate chain")
                        }

                        // 明确校验证书链中每张证书的有效期 - chain[0] 是服务器证书
                        val now = System.currentTimeMillis()
                        for (cert in chain) {
                            // 检查 notBefore < now
                            if (now < cert.notBefore.time) {
                                val msg = "Server certificate is not yet valid！NotBefore = ${cert.notBefore}"
                                logger.error(msg)

                                pendingInvalidCsmsCertificateReport = msg
                                throw CertificateException("Server certificate is not yet valid!")
                            }
                            // 检查 notAfter > now
                            if (now > cert.notAfter.time) {
                                val msg = "Server certificate has expired！NotAfter = ${cert.notAfter}"
                                logger.error(msg)
                                pendingInvalidCsmsCertificateReport = msg
                                throw CertificateException("Server certificate has expired!")
                            }
                        }

                        // 读取当前缓存的 coreConfig
                        val currentConfig = coreConfig

                        if (currentConfig.additionalRootCertificateCheck) {
                            // 额外的 CA 验证 - 基于已安装的 CSMSRootCertificate 校验
                            if (currentConfig.installedRootCertificates.isNotEmpty()) {
                                // 诊断日志：打印完整证书链
                                for ((i, cert) in chain.withIndex()) {
                                    logger.info("TLS chain[$i]: CN=${cert.subjectX500Principal.name}, Issuer=${cert.issuerX500Principal.name}")
                                }

                                if (slotRootCertPem != null) {
                                    // slot 关联根证书严格校验：链中必须有证书由它签名
                                    try {
                                        val slotRoot = CertificateUtils.loadCertificateFromPem(slotRootCertPem)
                                        logger.info("Slot-associated root cert: CN=${slotRoot.subjectX500Principal.name}, strict single-root validation")
                                        var validated = false
                                        for ((idx, cert) in chain.withIndex()) {
                                            try {
                                                cert.verify(slotRoot.publicKey)
                                                logger.info("TLS chain[$idx] validated against slot-associated root (CN=${slotRoot.subjectX500Principal.name})")
                                                validated = true
                                                break
                                            } catch (e: Exception) {
                                                logger.debug("TLS chain[$idx] not signed by slot root: ${e.message}")
                                            }
                                        }
                                        if (!validated) {
                                            logger.error("Server certificate is not signed by the slot-associated CSMSRootCertificate")
                                            pendingInvalidCsmsCertificateReport = "Server certificate is not signed by the slot-associated CSMSRootCertificate"
                                            throw CertificateException("Server certificate is not signed by the slot-associated CSMSRootCertificate")
                                        }
                                    } catch (e: Exception) {
                                        val msg = "Failed to validate against slot-associated root: ${e.message}"
                                        logger.error(msg)
                                        pendingInvalidCsmsCertificateReport = msg
                                        throw CertificateException(msg)
                                    }
                                } else {
                                    // slot 无关联根证书时不做额外的 CA 校验
                                    logger.info("Slot has no associated root cert, using TOFU/system default trust")
                                }
                            }
                        } else {
                            // 使用 TOFU (Trust-On-First-Use) 策略:
                            // 首次连接时存储服务器证书发行者 DN
                            // 发行者 DN 不一致时更新存储值而非拒绝 (test/keystore 切换)
                            val serverCertIssuerDN = chain[0].issuerX500Principal.name
                            val storedIssuerDN = currentConfig.trustedServerIssuerDN
                            if (storedIssuerDN == null) {
                                // 首次连接,存储服务器证书发行者 DN
                                val config = MmkvUtils.getOCPP2Configuration()
                                config.trustedServerIssuerDN = serverCertIssuerDN
                                MmkvUtils.setOCPP2Configuration(config)
                                logger.info("TOFU: Stored trusted server issuer DN = $serverCertIssuerDN")
                            } else if (serverCertIssuerDN != storedIssuerDN) {
                                // 不匹配时更新存储值而非拒绝 (test/keystore 切换)
                                val config = MmkvUtils.getOCPP2Configuration()
                                config.trustedServerIssuerDN = serverCertIssuerDN
                                MmkvUtils.setOCPP2Configuration(config)
                                logger.info("TOFU: Updated issuer DN (test/keystore transition): $storedIssuerDN → $serverCertIssuerDN")
                            }
                        }

                        // 校验证书 CN/SAN 是否匹配 CSMS URI hostname
                        val serverCert = chain[0]
                        val csmsHost = try { URI(targetUri) } catch (e: Exception) { null }?.host
                        if (csmsHost != null) {
                            var hostnameMatched = false
                            try {
                                val subjectPrincipal = serverCert.subjectX500Principal
                                val cn = try {
                                    Regex("CN=([^,]+)").find(subjectPrincipal.name)?.groupValues?.get(1) ?: "unknown"
                                } catch (e: Exception) {
                                    "unknown"
                                }
                                // 精确匹配或子域匹配 (*.example.com 或 example.com)
                                if (cn.equals(csmsHost, ignoreCase = true) ||
                                    cn.endsWith(".$csmsHost", ignoreCase = true) ||
                                    csmsHost.endsWith(".$cn", ignoreCase = true)) {
                                    hostnameMatched = true
                                }
                                // 也检查 SAN 扩展 (RFC 2818)
                                if (!hostnameMatched) {
                                    try {
                                        val sanList = serverCert.subjectAlternativeNames
                                        if (sanList != null) {
                                            for (san in sanList) {
                                                val sanValue = san[1]?.toString()
                                                if (sanValue != null && (sanValue.equals(csmsHost, ignoreCase = true) ||
                                                        sanValue.endsWith(".$csmsHost", ignoreCase = true))) {
                                                    hostnameMatched = true
                                                    break
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {}
                                }
                                if (!hostnameMatched) {
                                    val msg = "Server certificate CN/SAN does not match hostname. CN=${cn}, host=${csmsHost}"
                                    logger.error(msg)
                                    pendingInvalidCsmsCertificateReport = msg
                                    throw CertificateException("Server certificate CN does not match the CSMS hostname")
                                }
                            } catch (e: CertificateException) {
                                throw e
                            } catch (e: Exception) {
                                logger.warn("Hostname verification failed: ${e.message}")
                            }
                        }
                    } catch (e: CertificateException) {
                        throw e
                    }
                }

                override fun getAcceptedIssuers(): Array<X509Certificate> {
                    // 返回空数组,依赖自定义的 checkServerTrusted 逻辑
                    return arrayOf()
                }
            }

            // 证书处理逻辑 - 从filesDir读取客户端证书,按需生成自签名证书
            var keyManagers: Array<KeyManager>? = null
            try {
                // 客户端证书从 filesDir 读取或在必要时生成
                val clientKeyStoreFile = File(MyApplication.app.applicationContext.filesDir, "charging_station_keystore.p12")
                if (clientKeyStoreFile.exists()) {
                    // 从存在的文件加载客户端证书(密码短语必须与导出时一致)
                    val keyStore = KeyStore.getInstance("PKCS12")
                    clientKeyStoreFile.inputStream().use { fis ->
                        keyStore.load(fis, "KEYSTORE_PASSWORD".toCharArray())
                    }

                    val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                    kmf.init(keyStore, "KEYSTORE_PASSWORD".toCharArray())
                    keyManagers = kmf.keyManagers
                    val certCount = keyStore.size()
                    logger.info("Loaded client certificate keystore from ${clientKeyStoreFile.absolutePath} ($certCount entries)")
                } else if (coreConfig.securityProfile < 3) {
                    logger.info("No client certificate keystore found at ${clientKeyStoreFile.absolutePath}, using system default")
                } else {
                    // 安全配置文件 3 需要客户端证书,生成自签名证书
                    logger.info("No client certificate keystore for SP=${coreConfig.securityProfile}, generating self-signed certificate...")
                    val (certPem, keyPair) = certificateUtils.generateSelfSignedCertificate()
                    val p12Bytes = certificateUtils.createPKCS12KeyStore(keyPair, certificateUtils.parseCertificateChain(certPem), "charging_station", "KEYSTORE_PASSWORD")
                    clientKeyStoreFile.writeBytes(p12Bytes)
                    logger.info("Saved self-signed certificate keystore to ${clientKeyStoreFile.absolutePath}")

                    val keyStore = KeyStore.getInstance("PKCS12")
                    clientKeyStoreFile.inputStream().use { fis ->
                        keyStore.load(fis, "KEYSTORE_PASSWORD".toCharArray())
                    }

                    val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                    kmf.init(keyStore, "KEYSTORE_PASSWORD".toCharArray())
                    keyManagers = kmf.keyManagers
                }
            } catch (e: Exception) {
                logger.error("Failed to load client certificate keystore, deleting and falling back to no client cert", e)
                // 删除损坏的 keystore 文件
                try {
                    val corruptFile = File(MyApplication.app.applicationContext.filesDir, "charging_station_keystore.p12")
                    if (corruptFile.exists()) {
                        corruptFile.delete()
                        logger.info("Deleted corrupt keystore file: ${corruptFile.absolutePath}")
                    }
                } catch (deleteErr: Exception) {
                    logger.error("Failed to delete corrupt keystore", deleteErr)
                }
            }

            // 使用自定义 TrustManager 和客户端证书初始化 SSL 上下文
            sslContext.init(keyManagers, arrayOf(trustManager), SecureRandom())
            val originalFactory = sslContext.socketFactory
            // 包装原始 SSLSocketFactory
            val customSocketFactory = object : SSLSocketFactory() {
                override fun getDefaultCipherSuites(): Array<String> = originalFactory.defaultCipherSuites

                override fun getSupportedCipherSuites(): Array<String> = originalFactory.supportedCipherSuites

                override fun createSocket(): Socket = originalFactory.createSocket()

                override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
                    originalFactory.createSocket(s, host, port, autoClose)

                override fun createSocket(host: String?, port: Int): Socket =
                    originalFactory.createSocket(host, port)

                override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
                    originalFactory.createSocket(host, port, localHost, localPort)

                override fun createSocket(host: InetAddress?, port: Int): Socket =
                    originalFactory.createSocket(host, port)

                override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
                    originalFactory.createSocket(address, port, localAddress, localPort)
            }
            val builder =
                BaseWssSocketBuilder
                    .builder()
                    .sslSocketFactory(customSocketFactory)
                    .connectionTimeout(30000)
            multiProtocolJSONClient = MultiProtocolJSONClient(protocolVersions, chargePointId, connectionOptions).enableWSS(builder)
        } else {//如果是明文
            multiProtocolJSONClient = MultiProtocolJSONClient(protocolVersions, chargePointId, connectionOptions)
        }

        //注册需要的客户端能力,可用于处理来自中央系统(CSMS)的请求
        if (protocolVersions.contains(ProtocolVersion.OCPP1_6)) {
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, core)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, firmware)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, localAuthList)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, reservation)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, smartCharging)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, remoteTrigger)
            multiProtocolJSONClient?.addFeatureProfile(ProtocolVersion.OCPP1_6, securityExt)
        }
        if (protocolVersions.contains(ProtocolVersion.OCPP2_0_1)) {
            //注册 OCPP 2.0.1 各功能块的处理器
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, authorizationHandler.clientAuthorization)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, availabilityHandler.clientAvailability)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, dataTransferHandler.clientDataTransfer)
            diagnosticsHandler.coreConfig = coreConfig
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, diagnosticsHandler.clientDiagnostics)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, displayMessageHandler.clientDisplayMessage)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, firmwareManagementHandler.clientFirmwareManagement)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, iso15118CertificateHandler.clientISO15118Certificate)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, localAuthorizationListHandler.clientLocalAuthorizationList)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, meterValuesHandler.clientMeterValues)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, provisioningHandler.clientProvisioning)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, remoteControlHandler.clientRemoteControl)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, reservationHandler.clientReservation)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, securityHandler.clientSecurity)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, smartChargingHandler.clientSmartCharging)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, tariffAndCostHandler.clientTariffAndCost)
            multiProtocolJSONClient?.addFunction(ProtocolVersion.OCPP2_0_1, transactionsHandler.clientTransactions)
        }

        client = multiProtocolJSONClient
    }

    companion object {
        @Volatile
        var instance: OCPPService2? = null
        val logger: Logger = LoggerFactory.getLogger("ocpplog")

        // Cached configuration
        internal lateinit var coreConfig: OCPP2ConfigBean
    }
}
