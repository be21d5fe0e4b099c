/*
 * Keeps one MQTT connection to a broker alive, driven by Android network events. connect stores
 * the context and registers a default-network callback. Whenever a network with internet
 * capability becomes available, that callback prepares certificate files and calls connectMqtt.
 * connectMqtt builds the client and options once, using username and password over tcp when no
 * certificate files or JSON SN file exist, or mutual TLS over ssl otherwise, and then connects
 * asynchronously. Success subscribes to the command topics and posts connected events, while every
 * failure path goes through reconnectMqtt, which schedules a delayed retry with a doubling
 * interval.
 */
package com.drarotor.androidtcu.platform.core.connection.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

import com.blankj.utilcode.util.DeviceUtils
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.ailuo.event.AiluoRealTimeDataEvent
import com.drarotor.androidtcu.platform.ailuo.event.PlatfarmConnectedEvent
import com.drarotor.androidtcu.platform.common.JsonFileUtils
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.connection.IConnectionManager
import com.drarotor.androidtcu.platform.core.protocol.MessageProcessor
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager
import com.drarotor.androidtcu.utils.MmkvUtils

import info.mqtt.android.service.MqttAndroidClient

import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface
import java.security.KeyFactory
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentSkipListMap

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import unnamed.JestSwitchResponse

/**
 * The shared flag PlatformTypeTag.IS_AILUO_CONNECTED records the link state for every method here.
 * Host, port and client id are mutable because connectMqtt and cleanConnect rewrite them before a
 * client is built.
 */
class AiluoConnectionManager : IConnectionManager {
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Host and port start from stored values. connectMqtt replaces them with the plain-mode keys
     * when no certificate material exists, and the connect success listener writes them back to
     * storage only in certificate mode.
     */
    var MQTT_HOST: String = MmkvUtils.getAILUOCCAddress()

    var MQTT_PORT: Int = MmkvUtils.getAILUOCCPort()

    var MQTT_USER_NAME: String = "<MQTT_USER_NAME>"

    var MQTT_PASSWD: String = "<MQTT_PASSWORD>"

    /**
     * Starts as the Android ID. In certificate mode connectMqtt replaces it with
     * CertificateInfoUtils.REGISTERSN, falling back to an empty string when that is null.
     */
    var MQTT_CLIENT_ID: String = DeviceUtils.getAndroidID()
    /**
     * Must be assigned by connect before reconnect or connectivityManager is used, otherwise the
     * lateinit access throws.
     */
    lateinit var applicationContext: Context
    /**
     * Cleared by both disconnect and checkDisconnect.
     */
    val subscribeCallBack = ConcurrentSkipListMap<String, (String, String) -> Unit>()
    /**
     * Counts scheduled retries against maxRetryAttempts. It is reset to 0 together with
     * retryInterval when a connect succeeds.
     */
    var retryAttempts = 0 // 记录已尝试连接的次数
    /**
     * Client and options are built together in connectMqtt and reused while both are non-null.
     * cleanConnect nulls both, so the next connectMqtt rebuilds them for the new host.
     */
    var mqttAndroidClient: MqttAndroidClient? = null
    var mqttConnectOptions: MqttConnectOptions? = null
    /**
     * Lazy, so the system service is looked up only after connect has assigned applicationContext.
     */
    private val connectivityManagerDelegate = lazy {
        applicationContext.getSystemService(ConnectivityManager::class.java)!!
    }

    val connectivityManager: ConnectivityManager
        get() = connectivityManagerDelegate.value

    /**
     * Registered by reconnect as the default-network callback. The same instance cannot be
     * registered twice, so cleanConnect unregisters it before calling reconnect again.
     */
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // onAvailable, onLost and onCapabilitiesChanged all reset
            // ChargeDataManager.newWorkTimes to 0. onLinkPropertiesChanged does not reset it.
            ChargeDataManager.newWorkTimes=0
            logger.info("网络可用")
            // 仅当网络具备 NET_CAPABILITY_INTERNET 时才重新连接
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            // A network without internet capability only logs. Connecting from this callback
            // therefore needs the capability to be present at the moment the network becomes
            // available.
            if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                // 检查证书文件是否存在
                val jsonFileUtils = JsonFileUtils
                val zipFileName = jsonFileUtils.checkAndGetZipFileName()
                val jsonFileName = jsonFileUtils.checkAndGetJsonFileName()
                // With neither a ZIP nor a JSON file, CommandFactory.init is skipped. connectMqtt
                // then uses username/password mode unless extracted certificate files already
                // exist.
                if (zipFileName == null && jsonFileName == null) {
                    connectMqtt()
                    logger.info("未获取到SN信息, 使用默认SN")
                } else {
                    //使用路径下的证书文件
                    if (jsonFileName != null) {
                        // A JSON SN file takes precedence over the ZIP. In every certificate
                        // branch, CommandFactory.init runs before connectMqtt.
                        CommandFactory.init()
                        connectMqtt()
                    } else {
                        //判断是否需要解压
                        if (!jsonFileUtils.isZipFileExtracted()) {
                            // Only the ZIP exists, so it is extracted into the register-number
                            // directory. isZipFileExtracted lets later network events skip the
                            // extraction.
                            val sourceFilePath = jsonFileUtils.getRegisterNoDirectory().path + "/" + zipFileName
                            val outputDir = jsonFileUtils.getRegisterNoDirectory().path
                            logger.info("解压证书文件" + sourceFilePath + "  输出路径=" + outputDir)
                            // The connect happens inside the unzip callback, so it runs only once
                            // extraction has finished. The callback's first parameter, named
                            // jsonFileUtils, is the success flag and shadows the outer object. On
                            // failure it still connects, and connectMqtt picks the mode from
                            // whatever files exist.
                            jsonFileUtils.unzip(sourceFilePath, outputDir) { jsonFileUtils, message ->
                                //连接mqtt
                                if (jsonFileUtils) {
                                    CommandFactory.init()
                                    connectMqtt()
                                } else {
                                    logger.info("证书文件解压失败" + message)
                                    //连接mqtt
                                    connectMqtt()
                                }
                            }
                        } else {
                            logger.info("证书文件已解压")
                            CommandFactory.init()
                            connectMqtt()
                        }
                    }
                }
            } else {
                logger.info("网络不具备互联网能力，等待网络稳定后再连接")
            }
        }

        // Only resets the counter and logs. Reconnection after a loss comes from the MQTT
        // connectionLost callback and from the next onAvailable.
        override fun onLost(network: Network) {
            ChargeDataManager.newWorkTimes=0
            logger.info("网络丢失")
        }

        override fun onLinkPropertiesChanged(
            network: Network,
            linkProperties: LinkProperties
        ) {
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            ChargeDataManager.newWorkTimes=0
            // 处理网络能力变化，例如是否具备互联网能力
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                logger.info("网络没有互联网能力，暂不连接 MQTT")
            }
        }
    }

    /**
     * Registers networkCallback for the default network. The system then reports the current
     * default network through onAvailable, which starts the connect path. Registering the same
     * callback a second time throws, which is why cleanConnect unregisters first.
     */
    fun reconnect() {
        // 1. 注册网络状态监听器
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * Builds the client on first use and returns early if it is already connected. Otherwise it
     * starts an asynchronous connect whose listener handles both outcomes. tcpUrl is only
     * recomputed inside the build block, so once a client exists it serves only for logging.
     */
    fun connectMqtt() {
        var tcpUrl = "tcp://${MQTT_HOST}:${MQTT_PORT}"
        // Options and client are recreated together whenever either is missing, so the mode, URL
        // and credentials always match.
        if (mqttAndroidClient == null || mqttConnectOptions == null) {
            // ---------------- 连接配置 ----------------
            mqttConnectOptions = MqttConnectOptions()

            //是否采用证书认证
            if (!JsonFileUtils.isCertificateFilesExists() && JsonFileUtils.checkAndGetJsonFileName() == null) {
                // Plain mode means there are no certificate files and no JSON SN file. Host and
                // port are taken from the AILUO_MQTT_ADDRESS and AILUO_MQTT_PORT keys, falling
                // back to the built-in defaults, and the URL uses tcp with username and password.
                logger.info("开始连接MQTT普通模式")
                //使用默认的mqtt地址（设置 AILUO_MQTT_ADDRESS / AILUO_MQTT_PORT）
                MQTT_HOST = MmkvUtils.mmkv.getString("AILUO_MQTT_ADDRESS", "broker.example")!!
                MQTT_PORT = MmkvUtils.mmkv.getInt("AILUO_MQTT_PORT", 2901)
                tcpUrl = "tcp://${MQTT_HOST}:${MQTT_PORT}"
                //使用用户名密码方式进行连接
                mqttConnectOptions?.setUserName(MQTT_USER_NAME)
                mqttConnectOptions?.setPassword(MQTT_PASSWD.toCharArray())
            } else {
                // Certificate mode keeps the current host and port, switches to the ssl scheme and
                // uses the register SN as client id. Authentication comes from the socket factory,
                // so no username is set.
                logger.info("开始连接MQTT=证书认证模式")
                //证书认证的客户端ID, 使用的是注册号SN
                MQTT_CLIENT_ID = CertificateInfoUtils.REGISTERSN ?: ""
                tcpUrl = "ssl://${MQTT_HOST}:${MQTT_PORT}"
                //还存在json的sn文件， 就优先采用json文件中的证书
                if (JsonFileUtils.checkAndGetJsonFileName() != null) {
                    // When a JSON SN file exists, its certificates are used instead of the
                    // extracted files.
                    mqttConnectOptions?.setSocketFactory(createSslSocketFactoryJson())
                } else {
                    mqttConnectOptions?.setSocketFactory(createSslSocketFactory())
                }
            }

            val clientId = MQTT_CLIENT_ID
            // The URL and client id are fixed into the client here. Later changes to MQTT_HOST or
            // MQTT_CLIENT_ID only take effect after cleanConnect clears the client.
            mqttAndroidClient = MqttAndroidClient(applicationContext, tcpUrl, clientId)
            mqttAndroidClient?.setCallback(object : MqttCallback {
                // Clears both connection flags before scheduling a retry. This stops sendCommand
                // from publishing and lets the retry coroutine's check see the link as down.
                override fun connectionLost(cause: Throwable?) {
                    logger.info("连接掉线")
                    PlatformTypeTag.IS_AILUO_CONNECTED = false
                    ServerInfo.serverLoginStatus = false
                    //需要重新连接
                    reconnectMqtt()
                }

                // Kotlin's String(ByteArray) decodes the payload as UTF-8 before it is handed,
                // with its topic, to MessageProcessor.
                override fun messageArrived(topic: String, message: MqttMessage) {
                    logger.info("收到艾罗平台回复=" + topic + "==" + String(message.payload))
                    MessageProcessor.processMessage(topic, String(message.payload))
                }

                override fun deliveryComplete(token: IMqttDeliveryToken) {
                }
            })
        }

        // ---------------- 连接 ----------------
        if (mqttAndroidClient != null) {
            try {
                // Reads isConnected from a reused client. A connected client returns early and
                // leaves the retry counters unchanged, while an exception from the check is only
                // logged and the connect proceeds.
                PlatformTypeTag.IS_AILUO_CONNECTED = mqttAndroidClient!!.isConnected
                logger.info("MQTT连接状态：${PlatformTypeTag.IS_AILUO_CONNECTED}")
                if (PlatformTypeTag.IS_AILUO_CONNECTED) {
                    return
                }
            } catch (e: Exception) {
                logger.info("MQTT连接状态：${e.message}")
            }
        }
        try {
            logger.info("host=" + tcpUrl + " ;MQTT_CLIENT_ID=" + MQTT_CLIENT_ID)
            logger.info("当前网络IP地址：" + getLocalIpAddress())
            // Asynchronous: connectMqtt returns before the outcome is known, and only the listener
            // sets the connection flag.
            mqttAndroidClient?.connect(
                mqttConnectOptions!!,
                null,
                object : IMqttActionListener {
                    // Host and port are persisted only when they differ from the built-in defaults
                    // and certificate material exists. This way plain-mode values never overwrite
                    // the stored certificate-mode address.
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        //非默认地址时保存地址和端口
                        if (MQTT_HOST != "broker.example" || MQTT_PORT != 2901) {
                            //证书认证模式下才保存地址和端口
                            if (JsonFileUtils.isCertificateFilesExists() || JsonFileUtils.checkAndGetJsonFileName() != null) {
                                MmkvUtils.setAILUOCCAddress(MQTT_HOST)
                                MmkvUtils.setAILUOCCPort(MQTT_PORT)
                            }
                        }
                        PlatformTypeTag.IS_AILUO_CONNECTED = true
                        logger.info("连接成功")
                        // --------- 重置重试计数和间隔 ----------
                        retryAttempts = 0
                        // Resets the backoff so the next failure waits the initial 5000 ms again.
                        retryInterval = 5000L
                        // Subscription, the update flag, the real-time data event, time sync and
                        // the connected event all run after the flag is set to true. Handlers of
                        // those events therefore see isConnected return true.
                        subscribeTopic()
                        ChargeLogicManager.updateInfo = true
                        EventBus.getDefault().post(AiluoRealTimeDataEvent(null, 0))
                        MessagePushManager.syncTime()
                        // Posted sticky, so EventBus subscribers that register later still receive
                        // the most recent connected event.
                        EventBus.getDefault().postSticky(PlatfarmConnectedEvent(0))
                    }

                    override fun onFailure(
                        asyncActionToken: IMqttToken,
                        exception: Throwable
                    ) {
                        // Clears the flag so that the pending retry's check lets it call
                        // connectMqtt.
                        PlatformTypeTag.IS_AILUO_CONNECTED = false
                        logger.info("连接失败 asyncActionToken=$asyncActionToken exception=$exception")
                        //连接失败，重新连接
                        reconnectMqtt()
                    }
                })
        } catch (e: MqttException) {
            // An MqttException thrown while starting the connect is only printed, and no retry is
            // scheduled from here.
            e.printStackTrace()
        }
    }

    // 获取当前网络的IP地址
    fun getLocalIpAddress(): String? {
        // Returns the first non-loopback IPv4 address in interface enumeration order. It returns
        // null when no such address exists or when the enumeration throws.
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val enumIpAddr = networkInterface.inetAddresses

                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()

                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 创建 SSLSocketFactory，用于 TLS 证书双向认证
     * 证书文件取自解压后的注册号目录
     * @return SSLSocketFactory
     */
    fun createSslSocketFactory(): SSLSocketFactory {
        // Reads the CA, client certificate and private key from the extracted register directory.
        // A missing file or bad PEM content throws, and the exception reaches the caller.
        val register = JsonFileUtils.getUnZipRegisterNoDirectory()
        val caFile = File(register, JsonFileUtils.caFileName)
        val clientCertFile = File(register, JsonFileUtils.clientFileName)
        val clientKeyFile = File(register, JsonFileUtils.privareKeyFileName)

        // 1. 加载 CA 证书（信任链）
        val caCert = caFile.inputStream().use { inputStream ->
            CertificateFactory.getInstance("X.509").generateCertificate(inputStream) as X509Certificate
        }

        // 2. 加载客户端证书
        val clientCert = clientCertFile.inputStream().use { inputStream ->
            CertificateFactory.getInstance("X.509").generateCertificate(inputStream) as X509Certificate
        }

        // 3. 加载客户端私钥
        val privateKeyPem = clientKeyFile.readLines()
            .filter { !it.startsWith("-----") } // 去掉开头/结尾的PEM标记
            .joinToString("")
        // The key must be an unencrypted PKCS#8 RSA key, the "BEGIN PRIVATE KEY" form. Dropping
        // every line that starts with dashes and joining the rest yields one Base64 string, which
        // the basic decoder needs because it rejects line breaks.
        val keyBytes = Base64.getDecoder().decode(privateKeyPem)
        val keySpec = PKCS8EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val privateKey = keyFactory.generatePrivate(keySpec)

        // 4. 创建 KeyStore（客户端密钥库）
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // load(null, null) initialises an empty in-memory store, which is required before any
        // entry can be set.
        keyStore.load(null, null)
        keyStore.setCertificateEntry("client-cert", clientCert)
        // The key entry is stored with a null password, and keyManagerFactory.init is given the
        // same null password. The chain holds only the client certificate.
        keyStore.setKeyEntry("private-key", privateKey, null, arrayOf(clientCert))

        // 5. 创建 TrustStore（信任的 CA）
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType())
        trustStore.load(null, null)
        // Only this CA is trusted, so the broker's certificate must chain to it; the system CAs
        // are not included.
        trustStore.setCertificateEntry("ca-cert", caCert)

        // 6. KeyManagerFactory & TrustManagerFactory
        val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagerFactory.init(keyStore, null)

        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(trustStore)

        // 7. 创建 SSLContext
        val sslContext = SSLContext.getInstance("TLS")
        // The key managers present the client certificate when the broker requests one, and the
        // trust managers check the broker against the single CA.
        sslContext.init(
            keyManagerFactory.keyManagers,
            trustManagerFactory.trustManagers,
            SecureRandom()
        )

        return sslContext.socketFactory
    }

    /**
     * 创建 SSLSocketFactory，用于 TLS 证书双向认证
     * sn.json文件数据提取
     * @return SSLSocketFactory
     */
    fun createSslSocketFactoryJson(): SSLSocketFactory? {
        // Same construction as createSslSocketFactory, but the PEM text comes from the sn.json
        // fields, with trimIndent removing shared leading indentation. It returns null when
        // readSnJsonFromFile yields null.
        val devicesBean = JsonFileUtils.readSnJsonFromFile()
        devicesBean?.let {
            val caStrTrim: String = it.ca_certificate.trimIndent()
            // 1. 加载 CA 证书（信任链）
            val caCert = caStrTrim.byteInputStream().use { inputStream ->
                CertificateFactory.getInstance("X.509").generateCertificate(inputStream) as X509Certificate
            }

            // 2. 加载客户端证书
            val clientCert = it.client_certificate.trimIndent().byteInputStream().use { inputStream ->
                CertificateFactory.getInstance("X.509").generateCertificate(inputStream) as X509Certificate
            }

            // 3. 加载客户端私钥
            val privateKeyPem = it.client_private_key.trimIndent().lines()
                .filter { line -> !line.startsWith("-----") } // 去掉开头/结尾的 PEM 标记
                .joinToString("")
            // Base64 解码
            val keyBytes = Base64.getDecoder().decode(privateKeyPem)

            // As with the file-based key, the joined body must decode to PKCS#8 RSA key bytes, or
            // generatePrivate throws.
            val keySpec = PKCS8EncodedKeySpec(keyBytes)
            val keyFactory = KeyFactory.getInstance("RSA")
            val privateKey = keyFactory.generatePrivate(keySpec)

            // 4. 创建 KeyStore（客户端密钥库）
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            keyStore.load(null, null)
            keyStore.setCertificateEntry("client-cert", clientCert)
            keyStore.setKeyEntry("private-key", privateKey, null, arrayOf(clientCert))

            // 5. 创建 TrustStore（信任的 CA）
            val trustStore = KeyStore.getInstance(KeyStore.getDefaultType())
            trustStore.load(null, null)
            trustStore.setCertificateEntry("ca-cert", caCert)

            // 6. KeyManagerFactory & TrustManagerFactory
            val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            keyManagerFactory.init(keyStore, null)

            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(trustStore)

            // 7. 创建 SSLContext
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(
                keyManagerFactory.keyManagers,
                trustManagerFactory.trustManagers,
                SecureRandom()
            )

            return sslContext.socketFactory
        }
        return null
    }


    // ---------------- 重连相关变量 ----------------
    val maxRetryAttempts = 99999 // 最大重连次数
    /**
     * Doubles after each scheduled retry, capped by maxRetryInterval: 5000, 10000, 20000, 30000,
     * 30000 ms and so on.
     */
    var retryInterval = 5000L   // 初始重连间隔（毫秒）
    val maxRetryInterval = 30000L // 最大间隔，防止不断增长
    /**
     * Only the most recently scheduled job is kept here, and disconnect cancels it.
     */
    private var retryJob: Job? = null

    // ---------------- 重连函数 ----------------
    fun reconnectMqtt() {
        // Each call schedules its own delayed attempt. connectionLost, connect failure and
        // subscribe failure can each call this, so the flag check at fire time skips attempts that
        // run after a success.
        if (retryAttempts < maxRetryAttempts) {
            retryAttempts++
            logger.info("连接失败，准备在 $retryInterval 毫秒后重试...")

            // Runs on the main dispatcher in a new scope that is kept nowhere else, so retryJob is
            // the only handle for cancelling it.
            retryJob = CoroutineScope(Dispatchers.Main).launch {
                // The delay captures the interval before it is doubled below. For example, the
                // first retry waits 5000 ms, and the next call will then wait 10000 ms.
                delay(retryInterval)
                if(!PlatformTypeTag.IS_AILUO_CONNECTED) {
                    logger.info("重试连接...")
                    connectMqtt()
                }
            }

            // 指数退避，间隔加倍但不超过最大值
            retryInterval = (retryInterval * 2).coerceAtMost(maxRetryInterval)
        } else {
            logger.info("超过最大重试次数，停止重试")
        }
    }

    /**
     * If the client reports that it is disconnected, a connect is started and this message is
     * dropped rather than queued.
     */
    fun publishMessage(topic: String, message: String) {
        try {
            if (mqttAndroidClient?.isConnected == false) { connectMqtt(); return }
            val mqttMessage = MqttMessage()
            mqttMessage.payload = message.toByteArray()
            // With QoS 0 the broker sends no acknowledgement, so onSuccess only means the client
            // sent the message.
            mqttMessage.qos = 0 // 设置QoS级别为0
            mqttAndroidClient!!.publish(topic, mqttMessage, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    // 发送成功
                    logger.info("topic=$topic payload=$message 发送成功!")
                }

                override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                    // 发送失败
                    logger.info("$topic 发送失败! exception=" + exception.message)
                }
            })
        } catch (e: MqttException) {
            // 发生错误
            logger.info(e.toString())
            e.printStackTrace()
        }
    }

    fun subscribeTopic() {
        //设置订阅主题
        try {
            // Topics come from the command strategy for the current platform type. All seven
            // topics are subscribed in a single call at QoS 0.
            val versionPrefix = CommandFactory.getStrategy(ProtocolType.getPlatformType())
            val subscribeTopic = arrayOf(
                versionPrefix.getCommand(BusinessType.TIME_SETTING_RESPONSE),
                versionPrefix.getCommand(BusinessType.REAL_TIME_DATA_REQUEST),
                versionPrefix.getCommand(BusinessType.REMOTE_SETTING_REQUEST),
                versionPrefix.getCommand(BusinessType.DEV_UPDATE_REQUEST),
                versionPrefix.getCommand(BusinessType.DEV_CANCLE_REQUEST),
                versionPrefix.getCommand(BusinessType.REAL_TIME_DATA_ACK),
                versionPrefix.getCommand(BusinessType.JEST_SWITCH)
            )

            val subscribeQos = IntArray(subscribeTopic.size) { 0 }
            mqttAndroidClient!!.subscribe(subscribeTopic, subscribeQos, null,
                object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        //订阅成功
                    }

                    // A failed subscription clears the flag and schedules a retry, the same way a
                    // failed connect does.
                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        // 订阅失败
                        logger.info("订阅失败" + " exception" + exception.message)
                        PlatformTypeTag.IS_AILUO_CONNECTED = false
                        reconnectMqtt()
                    }
                })

        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * Disconnects only when connected. Client and options are kept, so a later connectMqtt reuses
     * them.
     */
    fun disMqttConnect() {
        if (mqttAndroidClient?.isConnected == true) {
            mqttAndroidClient?.disconnect()
        }
    }

    /**
     * A null or empty domain or a null port is rejected with a warning, and the current connection
     * is left as it is.
     */
    override fun changeHost(hostData: JestSwitchResponse) {
        val domain = hostData.domain
        val port = hostData.port
        if (domain.isNullOrEmpty() || port == null) {
            logger.warn("changeHost 参数无效：${hostData.domain}:${hostData.port}")
            return
        }
        logger.info("准备切换服务器到 ${hostData.domain}:${hostData.port}")
        // 1. 断开并销毁旧连接
        safelyDisconnectAndReconnect(domain, port)
    }

    /**
     * Every path ends in cleanConnect with the new host: disconnect success, disconnect failure,
     * not being connected, or an exception.
     */
    fun safelyDisconnectAndReconnect(newHost: String, newPort: Int) {
        try {
            if (mqttAndroidClient?.isConnected == true) {
                mqttAndroidClient?.disconnect(null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        logger.info("旧连接断开成功，准备重连")
                        cleanConnect(newHost, newPort)
                    }

                    override fun onFailure(
                        asyncActionToken: IMqttToken?,
                        exception: Throwable?
                    ) {
                        logger.warn("断开失败，强制清除实例")
                        cleanConnect(newHost, newPort)
                    }
                })
            } else {
                cleanConnect(newHost, newPort)
            }
        } catch (e: Exception) {
            logger.error("安全断开异常: ${e.message}")
            cleanConnect(newHost, newPort)
        }
    }

    /**
     * Releases the client and nulls client and options before changing the host, so the next
     * connectMqtt builds a fresh client for the new address. The callback is unregistered before
     * reconnect because registering it twice throws.
     */
    fun cleanConnect(newHost: String, newPort: Int) {
        mqttAndroidClient?.unregisterResources()
        mqttAndroidClient?.close()
        mqttAndroidClient = null
        PlatformTypeTag.IS_AILUO_CONNECTED = false
        mqttConnectOptions = null // 避免复用旧配置

        // 4. 更新主机和端口
        this.MQTT_HOST = newHost
        this.MQTT_PORT = newPort

        // 同一监听器不能重复注册，先注销
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 5. 重新注册网络监听器和连接
        reconnect()
    }

    /**
     * Cancels the pending retry first so it cannot reconnect after teardown. It then clears state,
     * disconnects and stops network callbacks, catching the exception that unregistering an
     * unregistered callback throws.
     */
    override fun disconnect() {
        retryJob?.cancel()
        PlatformTypeTag.IS_AILUO_CONNECTED = false
        subscribeCallBack.clear()
        disMqttConnect()
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same steps as disconnect except that retryJob is not cancelled. If that job fires while the
     * flag is false, it calls connectMqtt.
     */
    override fun checkDisconnect() {
        PlatformTypeTag.IS_AILUO_CONNECTED = false
        subscribeCallBack.clear()
        disMqttConnect()
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Assigns applicationContext before reconnect touches connectivityManager, whose lazy lookup
     * needs the context.
     */
    override fun connect(context: Context) {
        this.applicationContext = context
        CommandFactory.init()
        reconnect()
    }

    /**
     * Reads the shared flag rather than asking the client.
     */
    override fun isConnected(): Boolean {
        return PlatformTypeTag.IS_AILUO_CONNECTED
    }

    /**
     * command is used as the MQTT topic. The method publishes only when the flag is true and
     * returns that flag, so true means a publish was started, not that it was delivered.
     */
    override fun sendCommand(command: String, message: String, type: Int): Boolean {
        if (PlatformTypeTag.IS_AILUO_CONNECTED) {
            publishMessage(command, message)
        }
        return PlatformTypeTag.IS_AILUO_CONNECTED
    }
}
