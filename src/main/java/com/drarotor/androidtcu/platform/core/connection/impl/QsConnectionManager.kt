/*
 * Keeps one MQTT client connected to the QS platform, driven by Android network availability.
 * connect stores the context, initializes CommandFactory and registers a default network callback.
 * When a network with internet capability appears, connectMqtt builds the client once from
 * certificate data and connects. A successful connect subscribes to the response topics, and a
 * successful subscription launches uploadRecord, which pushes pending data to the platform.
 * Connection loss and failures go through reconnectMqtt, which retries with a growing delay, and
 * the global IS_QS_CONNECTED flag carries the connection state read by sendCommand and
 * isConnected.
 */
package com.drarotor.androidtcu.platform.core.connection.impl

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import com.blankj.utilcode.util.DeviceUtils
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag.IS_QS_CONNECTED
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.connection.IConnectionManager
import com.drarotor.androidtcu.platform.qs.QsMessagePushManager
import com.drarotor.androidtcu.platform.qs.common.QsCertificateInfoUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ChargeRecordPowerFixUtil
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import info.mqtt.android.service.MqttAndroidClient
import java.net.NetworkInterface
import java.util.concurrent.ConcurrentSkipListMap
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
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.JestSwitchResponse

/**
 * One instance owns one client and one options object; connect must run first, because
 * applicationContext and connectivityManager are needed by everything else.
 */
class QsConnectionManager : IConnectionManager {

    /**
     * The logger name includes the protocol type, so messages go to a per-protocol logger.
     */
    val logger: Logger = LoggerFactory.getLogger("platform${ProtocolType.PROTOCOL_QS.type}")

    //保存所有回调处理函数
    private val subscribeCallBack = ConcurrentSkipListMap<String, (topic: String, message: String) -> Unit>()

    /**
     * Set only by connect; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Context
    /**
     * Built on the first connectMqtt and set back to null by disconnect, so the next connect
     * builds a fresh client.
     */
    private var mqttAndroidClient: MqttAndroidClient? = null//MQTT连接
    private var mqttConnectOptions: MqttConnectOptions? = null//MQTT链接配置
    /**
     * Resolved on first use, which must come after connect has set the context; the !! throws if
     * the service is unavailable.
     */
    val connectivityManager by lazy {
        applicationContext.getSystemService(ConnectivityManager::class.java)!!
    }

    /**
     * 监听网络是否可用
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // Resets the ChargeDataManager network counter, then connects only when this network
        // reports internet capability.
        override fun onAvailable(network: Network) {
            ChargeDataManager.setNewWorkTimes(0)
            logger.info("网络可用")
            // 检查是否具备互联网能力
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                connectMqtt()
            } else {
                logger.info("网络不具备互联网能力，等待网络稳定后再连接")
            }
        }

        // Only resets the counter and logs; recovery after a drop is driven by the MQTT
        // connectionLost callback and the retry path.
        override fun onLost(network: Network) {
            ChargeDataManager.setNewWorkTimes(0)
            logger.info("网络丢失")
        }

        // Every capability update resets the counter; this callback only logs and never starts a
        // connection itself.
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            ChargeDataManager.setNewWorkTimes(0)
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                logger.info("网络没有互联网能力，暂不连接 MQTT")
            }
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        }
    }


    // MQTT配置
    val MQTT_HOST : String
        get() {
            // Each getter re-reads the certificate data on every access and falls back to a
            // default when the data or the field is missing.
            return QsCertificateInfoUtils.getCertificateInfoData()?.mqttAddress?:"mqtt.platform.example"
        }

    val MQTT_PORT : Int
        get() {
            return QsCertificateInfoUtils.getCertificateInfoData()?.mqttPort?:20090
        }

    // 1、MQTT客户端连接凭证校验信息
    val MQTT_USER_NAME : String
        get() {
            return QsCertificateInfoUtils.getCertificateInfoData()?.mqttAccount?:""
        }

    val MQTT_PASSWD : String
        get() {
            return QsCertificateInfoUtils.getCertificateInfoData()?.mqttSecret?:""
        }

    // 2、MQTT连接客户端clientId
    val MQTT_CLIENT_ID : String?
        get() {
            // When the certificate is marked as test, the client id is the device Android ID
            // instead of the configured mqttClientId.
            return if(QsCertificateInfoUtils.getCertificateInfoData()?.isTest == true){
                DeviceUtils.getAndroidID()
            }else{
                QsCertificateInfoUtils.getCertificateInfoData()?.mqttClientId?:""
            }
        }

    /**
     * Doubled by each reconnectMqtt call up to maxRetryInterval, giving 5000, 10000, 20000, 30000,
     * 30000…; reset to 5000 after a successful connect.
     */
    private var retryInterval = 5000L  // 初始重试间隔（毫秒）
    private val maxRetryInterval = 30000L  // 最大重试间隔（毫秒）
    /**
     * Holds the most recently scheduled retry, which disconnect cancels.
     */
    private var retryJob: Job? = null

    /**
     * Registers the default network callback; if a default network already exists, onAvailable
     * fires for it and starts connectMqtt.
     */
    fun reconnect() {
        // 注册网络监听
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }


    /**
     * 连接MQTT
     */
    @SuppressLint("SuspiciousIndentation")
    fun connectMqtt() {
        logger.info("开始连接MQTT")
        // The host is computed on every call because the connect log below uses it.
        var host = ""
            // TCP连接配置
            host = "tcp://$MQTT_HOST:$MQTT_PORT"
        // The client and options are built only when either is missing, so certificate changes
        // after that take effect only once disconnect has cleared the client.
        if (mqttAndroidClient == null || mqttConnectOptions == null) {
            mqttConnectOptions = MqttConnectOptions()
                // TCP连接配置
                host = "tcp://$MQTT_HOST:$MQTT_PORT"
                mqttConnectOptions?.userName = MQTT_USER_NAME//服务器用户名
                mqttConnectOptions?.password = MQTT_PASSWD.toCharArray()

            mqttAndroidClient =
                MqttAndroidClient(applicationContext, host, MQTT_CLIENT_ID?:"")
            mqttAndroidClient?.setCallback(object : MqttCallback {
                @Throws(Exception::class)
                override fun messageArrived(topic: String, message: MqttMessage) {
                    // 订阅主题的回调
                }

                override fun deliveryComplete(token: IMqttDeliveryToken) {
                }

                // A dropped connection clears the flag and schedules a retry.
                override fun connectionLost(cause: Throwable?) {
                    logger.info("连接掉线")
                    IS_QS_CONNECTED = false
                    reconnectMqtt()
                }
            })
        }
        try {
            // Refreshes the global flag and returns early when the client is already connected, so
            // repeated onAvailable calls do not connect twice.
            IS_QS_CONNECTED = mqttAndroidClient?.isConnected == true//是否连接
            logger.info("MQTT连接状态：$IS_QS_CONNECTED")
            if (IS_QS_CONNECTED){
                return
            }
        }catch (e : Exception){
            logger.info("MQTT连接状态：${e.message}")
        }

        try {
            logger.info("host=" + host + " ;MQTT_CLIENT_ID=" + MQTT_CLIENT_ID)
            logger.info("当前网络IP地址：${getLocalIpAddress()}")
            // The block above creates mqttConnectOptions whenever it or the client is null, so it
            // is set here; the connect is asynchronous and its outcome arrives in the listener.
            mqttAndroidClient?.connect(mqttConnectOptions!!, null, object : IMqttActionListener {
                // Marks the connection up, resets the backoff and subscribes; uploading waits for
                // the subscription to succeed.
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    IS_QS_CONNECTED = true
                    logger.info("连接成功")
                    retryInterval = 5000  // 连接成功则重置
                    subscribeTopic()
                }

                // A failed connect clears the flag and schedules another attempt through the
                // backoff.
                override fun onFailure(
                    asyncActionToken: IMqttToken,
                    exception : Throwable
                ) {
                    IS_QS_CONNECTED = false
                    logger.info("连接失败 asyncActionToken=$asyncActionToken exception=$exception")
                    // 连接失败，重连
                    reconnectMqtt()
                }
            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on an IO coroutine and sends everything in order, with 200 ms gaps between messages.
     */
    fun uploadRecord() {
        CoroutineScope(Dispatchers.IO).launch {

            delay(1000)
            //发送固件信息 续传等
            QsMessagePushManager.firmwareEvt(hashMapOf<String, Any>())
            //发送离线交易记录
            val checkChargeList = ChargeDataManager.getChargeRecordInfoDao().checkChargeRecordUpload()
            // Each record returned by checkChargeRecordUpload is uploaded one at a time.
            for (index in checkChargeList) {
                QsMessagePushManager.uploadTransactionRecord(index)
                delay(200)
            }
            
            // 检查所有枪状态是否都为空闲状态
            waitUntil { ChargeDataManager.getGunInfoList().isNotEmpty() }
            // waitUntil above blocks until guns are loaded; a gun in any status other than IDLE or
            // READY skips the unsettled-order upload for this session.
            val allGunsIdle = ChargeDataManager.getGunInfoList().all { gunInfo ->
                gunInfo.status == StatusData.ChargeStatusType.IDLE || gunInfo.status == StatusData.ChargeStatusType.READY
            }
            
            if (allGunsIdle) {
                //发送未结算订单
                ChargeDataManager.getChargeRecordInfoDao().checkChargeRecordSettlementAccount()?.let {
                    for (index in it) {

                        // On the 3562 platform each record goes through checkAndFix, which returns
                        // false when it patched the last period's energy, and the record is saved
                        // back before upload.
                        if (HardwarePlatformUtils.isPlatform3562()) {
                            val checkAndFixResult = ChargeRecordPowerFixUtil.checkAndFix(index)
                            if (!checkAndFixResult) {
                                LoggerFactory.getLogger(PlatformTypeTag.TAG).info("检测到停电订单，已补最后时段电量")
                            }

                            ChargeDataManager.getChargeRecordInfoDao().updateChargeRecordInfo(index)
                            QsMessagePushManager.uploadTransactionRecord(index)
                        } else {
                            QsMessagePushManager.uploadTransactionRecord(index)
                        }

                        delay(200)
                    }
                }
            }


            // 等待枪信息列表加载
            waitUntil { ChargeDataManager.getGunInfoList().isNotEmpty() }

            // Two passes over the guns, reading the list by index each time: the first sends
            // real-time data, with "dcGunRunIty" for a CHARGING gun and "dcGunIdleIty" otherwise,
            // so guns in charging and idle order send run then idle; the second sends each gun's
            // output meter data.
            with(ChargeDataManager) {
                for (index in getGunInfoList().indices) {
                    val map = mapOf("gunInfo" to getGunInfoList()[index],
                        "identifier" to if (getGunInfoList()[index].status == StatusData.ChargeStatusType.CHARGING) "dcGunRunIty" else "dcGunIdleIty")
                    delay(200)
                    QsMessagePushManager.realTimeData(map)
                }
                for (i in 0 until getGunInfoList().size) {
                    val gunInfoMap = mapOf("gunInfo" to getGunInfoList()[i])
                    delay(200)
                    QsMessagePushManager.dcOutMeterIty(gunInfoMap)
                }
            }
            //每次上线发送累计故障事件
            delay(200)
            // Sends the fault total with the current gun count.
            QsMessagePushManager.totalFaultEvt(ChargeDataManager.getGunInfoList().size)
        }
    }

    /**
     * Polls every 100 ms with no timeout; returns at once if the condition is already true.
     */
    suspend fun waitUntil(condition: () -> Boolean) {
        while (!condition()) {
            delay(100) // 添加一点延迟来避免忙等待
        }
    }
    /**
     * 获取当前设备的本地 IP 地址
     * @return String 本地 IP 地址，如果获取失败则返回 null
     */
    fun getLocalIpAddress(): String? {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order and skips
            // IPv6; it gives null when none is found or enumeration throws, and is used here only
            // for logging.
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                val inetAddresses = networkInterface.inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is java.net.Inet4Address) {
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
     * 重连MQTT
     */
    fun reconnectMqtt() {
        logger.info("连接失败，准备在 $retryInterval 毫秒后重试...")

        // 在重试延迟后重新连接
        retryJob = CoroutineScope(Dispatchers.Main).launch {
            delay(retryInterval)
            if (!IS_QS_CONNECTED) {
                logger.info("重试连接...")
                connectMqtt()
            }
        }

        // 更新重试间隔，采用指数退避策略
        retryInterval = (retryInterval * 2).coerceAtMost(maxRetryInterval)
    }

    /**
     * 发布消息
     */
    fun publishMessage(topic: String, payload: String) {
        try {
            // When a client exists but is disconnected, this starts connecting and drops the
            // message instead of queuing it.
            if (mqttAndroidClient != null && mqttAndroidClient?.isConnected == false) {
                connectMqtt()
                return
            }
            val message = MqttMessage()
            message.payload = payload.toByteArray()
            // QoS 0 is at-most-once delivery with no acknowledgment; failures are only logged.
            message.qos = 0
            mqttAndroidClient!!.publish(topic, message, null, object : IMqttActionListener {
                override fun onSuccess(arg0: IMqttToken) {
                }

                override fun onFailure(arg0: IMqttToken, exception: Throwable) {
                    logger.info("$topic 发送失败! exception=${exception.message}")
                }
            })
        } catch (e: MqttException) {
            logger.info(e.toString())
            e.printStackTrace()
        }
    }

    /**
     * 订阅主题
     */
    fun subscribeTopic() {
        try {
            val commandStrategy = CommandFactory.getStrategy(ProtocolType.PROTOCOL_QS)

            // The topic strings come from the QS strategy, which connect initializes through
            // CommandFactory.init before any subscribe.
            val subscribeTopic = arrayOf(
                //设备给平台回应消息订阅的topic字符串数组
                commandStrategy.getCommand(BusinessType.TRANSACTION_RECORD_RESPONSE),//交易记录应答
                commandStrategy.getCommand(BusinessType.FIRMWARE_EVT_REPLY),//收到收发送固件信息 续传等 的回复之后，发送下一条
                commandStrategy.getCommand(BusinessType.TOTAL_FAULT_EVT_RESPONSE),//总故障事件应答
                commandStrategy.getCommand(BusinessType.REAL_TIME_DATA_REQUEST),//实时数据信息上报请求
                commandStrategy.getCommand(BusinessType.CRTLOCK_SRV_REQUEST),//电子锁上报请求
                commandStrategy.getCommand(BusinessType.DC_IN_METER_REPLY),//收到直流总输入电表模型 的回复之后，发送下一条
                commandStrategy.getCommand(BusinessType.DC_OUT_METER_REPLY),//收到直流输出电表信息 的回复之后，发送下一条
                commandStrategy.getCommand(BusinessType.DC_ST_CHEVT_REPLY),//收到告警信息 的回复之后，发送下一条
                commandStrategy.getCommand(BusinessType.BMS_CHARGING_HANDSHAKE_RESPONSE),//车辆充电握手信息的返回信息
                commandStrategy.getCommand(BusinessType.BMS_PARAMETER_CONFIGURATION_RESPONSE),//车辆充电参数信息的返回信息
                commandStrategy.getCommand(BusinessType.REAL_TIME_DATA_RESPONSE_CHARGEING_RESPONSE),//充电过程中获取实时数据响应的解析信息
            )
            // subscribe needs one QoS entry per topic; every entry is 0.
            val qos = IntArray(subscribeTopic.size)
            for (i in subscribeTopic.indices) {
                qos[i] = 0
            }
            // A successful subscribe starts uploadRecord, so the upload runs after every
            // successful connect and subscribe; a failed one clears the flag and retries the whole
            // connect.
            mqttAndroidClient!!.subscribe(subscribeTopic, qos, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    logger.info("订阅成功")
                    uploadRecord()
                }

                override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                    logger.info("订阅失败 exception${exception.message}")
                    IS_QS_CONNECTED = false
                    reconnectMqtt()
                }
            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * Calls disconnect only when the client reports being connected.
     */
    fun disMqttConnect(){
        if (mqttAndroidClient?.isConnected == true)
            mqttAndroidClient?.disconnect()
    }

    /**
     * The order matters: the context first, because the network callback and client need it, then
     * the factory, whose commands subscribeTopic reads.
     */
    override fun connect(context: Context) {
        applicationContext = context

        //初始化指令工厂策略
        CommandFactory.init()

        reconnect()

    }

    override fun changeHost(hostData: JestSwitchResponse) {
        if (hostData.domain.isNullOrEmpty() || hostData.port == null) {
            logger.warn("changeHost 参数无效：${hostData.domain}:${hostData.port}")
            return
        }

        logger.info("准备切换服务器到 ${hostData.domain}:${hostData.port}")
    }

    /**
     * Clears the flag and state, cancels the pending retry, closes the client and nulls it so the
     * next connectMqtt rebuilds it; exceptions from release or from unregistering the callback,
     * such as when it was never registered, are caught.
     */
    override fun disconnect() {
        IS_QS_CONNECTED = false
        subscribeCallBack.clear()
        retryJob?.cancel()
        retryJob = null

        disMqttConnect()
        try {
            mqttAndroidClient?.unregisterResources()
            mqttAndroidClient?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mqttAndroidClient = null

        // 注销网络监听
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun checkDisconnect() {
        TODO("Not yet implemented")
    }

    /**
     * Reflects the global flag, which the connect, subscribe and connection-lost callbacks update.
     */
    override fun isConnected(): Boolean {
        return IS_QS_CONNECTED
    }

    /**
     * Publishes only while the flag is set and returns the flag, so true means the message was
     * handed to publishMessage, not that it was delivered.
     */
    override fun sendCommand(command: String, message: String, type: Int): Boolean {

        if (IS_QS_CONNECTED) {
            publishMessage(command, message)
        }
        return IS_QS_CONNECTED
    }
}
