/*
 * Keeps the vehicle's MQTT link to the cloud through LinkKit. connect() stores the context and
 * calls reconnect(), which either loads the device credential file and runs a full LinkKit init,
 * or, once init has completed, asks LinkKit to reconnect. Incoming messages reach notifyListener,
 * which answers RRPC requests itself, logs broadcasts and hands everything else to
 * MessageProcessor. Connection-state callbacks update the shared ServerInfo flags and schedule
 * backoff retries through reconnectMqtt(). sendCommand() publishes only while
 * ServerInfo.serverStatus is true, and the type decides between a topic publish, a property post
 * and an event post.
 */
package com.drarotor.androidtcu.platform.core.connection.impl

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.aliyun.alink.dm.api.DeviceInfo
import com.aliyun.alink.dm.api.IoTApiClientConfig
import com.aliyun.alink.linkkit.api.ILinkKitConnectListener
import com.aliyun.alink.linkkit.api.IoTDMConfig
import com.aliyun.alink.linkkit.api.IoTMqttClientConfig
import com.aliyun.alink.linkkit.api.LinkKit
import com.aliyun.alink.linkkit.api.LinkKitInitParams
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest
import com.aliyun.alink.linksdk.cmp.core.base.AMessage
import com.aliyun.alink.linksdk.cmp.core.base.ARequest
import com.aliyun.alink.linksdk.cmp.core.base.AResponse
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener
import com.aliyun.alink.linksdk.tools.AError
import com.aliyun.alink.linksdk.tools.log.IDGenerater
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.platform.ailuo.event.PlatfarmConnectedEvent
import com.drarotor.androidtcu.platform.common.JsonFileUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.connection.IConnectionManager
import com.drarotor.androidtcu.platform.core.protocol.MessageProcessor
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.evs.bean.ConfData
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils
import com.drarotor.androidtcu.platform.evs.common.DeviceRegisterUtils
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.concurrent.ConcurrentSkipListMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.MqttException
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.JestSwitchResponse

/**
 * Link state is held in ServerInfo rather than in this instance, so code that reads
 * ServerInfo.serverStatus sees what the callbacks here set.
 */
class EvsConnectionManager : IConnectionManager {

    private lateinit var applicationContext: Context
    /**
     * Set only by LinkKit's onInitDone. While it is false, reconnect() goes through the credential
     * file and a full init instead of LinkKit's reconnect, so a failed init is retried from the
     * start.
     */
    private var isInitDone = false
    private var retryAttempts = 0
    private val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * Host and port are read from MmkvUtils once, when the instance is built, so a value stored
     * later does not reach this instance.
     */
    private val MQTT_HOST = MmkvUtils.getCCAddress()

    private val MQTT_PORT = MmkvUtils.getCCPort()


    companion object {
        // Loaded from MmkvUtils once, when the class is first used, and shared by every instance.
        var confData: ConfData = MmkvUtils.getEvsConfig()
    }

    //车端订阅topic的回调
    private val subscribeCallBack = ConcurrentSkipListMap<String, (String, String) -> Unit>()

    /**
     * 云端下发消息通知类型-订阅
     */
    private var notifyListener: IConnectNotifyListener =
        object : IConnectNotifyListener {

            // Every prefix check below also requires the persistent connection id. A message from
            // any other connection therefore falls through to the final branch and reaches
            // MessageProcessor. Both RRPC branches reply and return, while the two broadcast
            // branches only log.
            override fun onNotify(
                connectId: String, topic: String, aMessage: AMessage
            ) {
                // The payload is taken as raw bytes and decoded as UTF-8 for logging, JSON parsing
                // and dispatch.
                val data = aMessage.data as ByteArray
                val strData = String(data, Charsets.UTF_8)

                /*------云端自定义RRPC下发----------*/
                if (ConnectSDK.getInstance().persistentConnectId == connectId
                    && !TextUtils.isEmpty(topic) && topic.startsWith("/ext/rrpc/")
                ) {
                    logger.info("收到云端自定义RRPC下行：topic=$topic,data=$strData")
                    val mqttPublishRequest = MqttPublishRequest()
                    mqttPublishRequest.isRPC = false
                    // The reply goes to the same topic the request arrived on. After splitting on
                    // "/", the leading empty segment counts, so "/ext/rrpc/123/x" gives ["",
                    // "ext", "rrpc", "123", "x"] and msgId becomes "123".
                    mqttPublishRequest.topic = topic
                    //取topic按"/"拆分后的第3段作为msgId
                    mqttPublishRequest.msgId = topic.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[3]
                    try {
                        // The reply echoes the request's "id": data {"id":"77"} yields {"id":"77",
                        // "code":"200","data":{"aa":1} }. If the text does not parse as JSON, the
                        // handler returns without replying.
                        val alinkId = JSON.parseObject(strData).getString("id")
                        mqttPublishRequest.payloadObj =
                            "{\"id\":\"$alinkId\", \"code\":\"200\",\"data\":{\"aa\":1} }"
                    } catch (e: Exception) {
                        logger.info("parse alinkId failed, exit")
                        return
                    }

                    LinkKit.getInstance().publish(
                        mqttPublishRequest,
                        object : IConnectSendListener {
                            override fun onResponse(aRequest: ARequest, aResponse: AResponse) {
                                logger.info("云端系统RRPC下行响应成功")
                            }

                            override fun onFailure(aRequest: ARequest, aError: AError) {
                                logger.info("云端系统RRPC下行响应失败")
                            }
                        })
                    return
                }
                /*------云端系统RRPC下发----------*/
                if (ConnectSDK.getInstance().persistentConnectId == connectId
                    && !TextUtils.isEmpty(topic) && topic.startsWith(
                        "/sys/" + CertificateInfoUtils.PRODUCTKEY
                                + "/" + CertificateInfoUtils.DEVICENAME + "/rrpc/request/"
                    )
                ) {
                    logger.info("收到云端系统RRPC下行：topic=$topic,data=$strData")
                    val mqttPublishRequest = MqttPublishRequest()
                    mqttPublishRequest.isRPC = false
                    // The response topic is the request topic with "request" replaced by
                    // "response", and the msgId is the segment at index 6. For example,
                    // "/sys/pk/dn/rrpc/request/456" gives "456", which is also echoed as the reply
                    // id.
                    mqttPublishRequest.topic = topic.replace("request", "response")
                    //取topic按"/"拆分后的第6段(请求id)作为msgId
                    mqttPublishRequest.msgId = topic.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[6]
                    mqttPublishRequest.payloadObj =
                        "{\"id\":\"${mqttPublishRequest.msgId}\", \"code\":\"200\",\"data\":{} }"
                    LinkKit.getInstance().publish(
                        mqttPublishRequest,
                        object : IConnectSendListener {
                            override fun onResponse(aRequest: ARequest, aResponse: AResponse) {
                                logger.info("云端系统RRPC下行响应成功")
                            }

                            override fun onFailure(aRequest: ARequest, aError: AError) {
                                logger.info("云端系统RRPC下行响应失败")
                            }
                        })
                    return
                }
                /*------云端批量广播----------*/
                if (ConnectSDK.getInstance().persistentConnectId == connectId &&
                    !TextUtils.isEmpty(topic) && topic.startsWith(
                        "/sys/" + CertificateInfoUtils.PRODUCTKEY
                                + "/" + CertificateInfoUtils.DEVICENAME + "/broadcast/request/"
                    )
                ) {
                    logger.info("收到云端批量广播下行：topic=$topic,data=$strData")

                } else if (ConnectSDK.getInstance().persistentConnectId == connectId
                    && !TextUtils.isEmpty(topic) && topic.startsWith(
                        "/broadcast/"
                                + CertificateInfoUtils.PRODUCTKEY
                    )
                ) {
                    logger.info("收到云端广播下行：topic=$topic,data=$strData")
                } else {
                    // Any topic not matched above is dispatched by topic to MessageProcessor.
                    logger.info("收到云端下行：topic=$topic,data=$strData")
                    MessageProcessor.processMessage(topic, strData)
                }

            }


            // DISCONNECTED and CONNECTFAIL both mark the link down and schedule a retry. Only
            // DISCONNECTED stores the current time in serverOfflineDuration, which CONNECTED sets
            // back to 0. Other states are only logged.
            override fun onConnectStateChange(connectId: String, connectState: ConnectState) {
                logger.info("onConnectStateChange() called with: connectId = [$connectId], connectState = [$connectState]")
                when (connectState) {
                    ConnectState.DISCONNECTED -> {
                        ServerInfo.serverOfflineDuration = System.currentTimeMillis()
                        serverDisConnect()
                        // The delayed retry skips its attempt if serverStatus is true, so
                        // serverDisConnect() must have cleared the flag first.
                        reconnectMqtt()

                    }

                    ConnectState.CONNECTFAIL -> {
                        serverDisConnect()
                        reconnectMqtt()
                    }

                    ConnectState.CONNECTED -> {
                        //MQTT已连接成功
                        ServerInfo.serverOfflineDuration = 0
                        retryAttempts = 0 // 重置重试计数
                        // Setting this flag lets sendCommand() publish again and makes any pending
                        // retry from reconnectMqtt() skip its attempt.
                        ServerInfo.serverStatus = true
                        MessagePushManager.syncTime() //同步服务器时间
                        EventInfoUtils.saveEvent(false, 4005, 0, 2, 1)
                        EventBus.getDefault().postSticky(PlatfarmConnectedEvent(0))
                    }
                }
            }

            // Because this returns true for every topic, each incoming message is passed to
            // onNotify.
            override fun shouldHandle(connectId: String, topic: String): Boolean {
                return true
            }
        }

    private val maxRetryAttempts = 100
    /**
     * This is the wait before the next scheduled retry. reconnectMqtt() uses the current value and
     * then doubles it up to maxRetryInterval, so the waits run 5000, 10000, 20000 and then 30000
     * (40000 is capped) for every later retry.
     */
    private var retryInterval: Long = 5000 // 初始间隔时间 5 秒
    private val maxRetryInterval: Long = 30000 // 最大间隔时间 30 秒

    /**
     *  MQTT普通消息响应类型
     */
    private var mConnectSendListener: IConnectSendListener = object : IConnectSendListener {
        // This listener serves raw topic publishes from publishMessage(). Both callbacks only log,
        // and they name the topic when the request is an MqttPublishRequest.
        override fun onResponse(
            aRequest: ARequest, aResponse: AResponse
        ) {
            logger.info("onResponse() called with: aRequest =" + aRequest + ", aResponse = " + aResponse.data)
            if (aRequest is MqttPublishRequest) {
                logger.info(aRequest.topic + "===发送成功")
            } else {
                logger.info("请求成功")
            }
        }

        override fun onFailure(aRequest: ARequest, aError: AError) {
            logger.info("onFailure() called with: aRequest = [$aRequest], aError = [$aError]")
            if (aRequest is MqttPublishRequest) {
                logger.info(aRequest.topic + "失败")
            } else {
                logger.info("请求失败")
            }
        }
    }

    /**
     * The link is marked down first, which also lets initConnectMqtt() pass its serverStatus
     * guard. Before init has completed, the credential file named by the device number is
     * required: if it is missing or fails to load, a registration code is requested instead of
     * connecting. The file read is asynchronous, so this can return before the connection attempt
     * starts.
     */
    private fun reconnect() {
        ServerInfo.serverStatus = false
        if (!isInitDone) {
            if (JsonFileUtils.isJsonFileExists(
                    MmkvUtils.getDeviceNumber()
                )
            ) {
                JsonFileUtils.readJsonFromFileAsync(MmkvUtils.getDeviceNumber()) { success ->
                    if (success) {
                        CommandFactory.init()
                        logger.info("三元组信息==${CertificateInfoUtils.DEVICENAME} =="
                                    + "${CertificateInfoUtils.PRODUCTKEY}"
                        )
                        initConnectMqtt()
                    } else {
                        ServerInfo.serverStatus = false
                        DeviceRegisterUtils.getRegisterCode()
                        logger.info("未获取到三元组信息")

                    }
                }
            } else {
                ServerInfo.serverStatus = false
                DeviceRegisterUtils.getRegisterCode()
            }
        } else {
            LinkKit.getInstance().reconnect()
        }

    }


    /**
     * Returns at once if serverStatus is already true, so a late file-load callback does not
     * re-init a live link. It builds the LinkKit parameters from CertificateInfoUtils' product
     * key, device name and secret, and it needs connect() to have set applicationContext.
     */
    private fun initConnectMqtt() {
        if (ServerInfo.serverStatus) {
            return
        }
        logger.info("开始连接MQTT")
        val ip = getLocalIpAddress()
        logger.info("当前网络IP地址：$ip")
        val initParams = LinkKitInitParams()
        // MQTT设备信息
        val iotDeviceInfo = DeviceInfo()
        iotDeviceInfo.productKey = CertificateInfoUtils.PRODUCTKEY
        iotDeviceInfo.deviceName = CertificateInfoUtils.DEVICENAME
        iotDeviceInfo.deviceSecret = CertificateInfoUtils.DEVICESECRET
        iotDeviceInfo.productSecret = ""
        initParams.deviceInfo = iotDeviceInfo

        val iotApiClientConfig = IoTApiClientConfig()
        //设置域名 用户物联网平台购买的实例才设置 其他Iot默认
        iotApiClientConfig.domain = MQTT_HOST
        initParams.connectConfig = iotApiClientConfig

        //扩展字段
        initParams.propertyValues = HashMap()
        //MQTT 配置
        val clientConfig = IoTMqttClientConfig(
            CertificateInfoUtils.PRODUCTKEY,
            CertificateInfoUtils.DEVICENAME,
            CertificateInfoUtils.DEVICESECRET
        )
        clientConfig.receiveOfflineMsg = false
        // By default the channel is "host:port" with secureMode 3 and no root certificate check.
        // For the one hard-coded public host, the product key is prefixed and the root certificate
        // is checked: product key "pk1" and port 1883 give "pk1.<host>:1883" with secureMode 2.
        var channelHost = MQTT_HOST + ":" + MQTT_PORT
        clientConfig.secureMode = 3
        clientConfig.isCheckChannelRootCrt = false
        if (MQTT_HOST == "iot-as-mqtt.cn-shanghai.aliyuncs.com") {
            channelHost = (CertificateInfoUtils.PRODUCTKEY + "."
                    + MQTT_HOST + ":" + MQTT_PORT)
            clientConfig.secureMode = 2
            clientConfig.isCheckChannelRootCrt = true
        }
        clientConfig.channelHost = channelHost
        logger.info("channelHost= $channelHost")
        initParams.mqttClientConfig = clientConfig

        val iotDMConfig = IoTDMConfig()
        // The push listener is registered before init, so it is already in place for the
        // connection that init opens.
        LinkKit.getInstance().registerOnPushListener(notifyListener)
        iotDMConfig.enableThingModel = true
        iotDMConfig.enableGateway = false
        iotDMConfig.enableLogPush = false
        initParams.ioTDMConfig = iotDMConfig

        //LinkKit 初始化 建立MQTT
        LinkKit.getInstance().init(applicationContext, initParams, object : ILinkKitConnectListener {
            // Init errors are only logged. isInitDone stays false and no retry is scheduled from
            // here.
            override fun onError(error: AError) {
                logger.info(
                    "\"onError() called with: error = " + JSON.toJSONString(
                        error
                    )
                )
            }

            /**
             * 初始化成功
             * @param data
             */
            override fun onInitDone(`data`: Any) {
                isInitDone = true
                logger.info("onInitDone()")
            }
        })
    }

    /**
     * Launches a coroutine that waits the current retryInterval and calls reconnect() only if the
     * link is still down. The interval is doubled right after scheduling, so the wait just
     * scheduled keeps the old value. Exceptions from reconnect() are logged and not rethrown.
     */
    private fun reconnectMqtt() {
        logger.info("连接失败，准备在 $retryInterval 毫秒后重试...")
        CoroutineScope(Dispatchers.Main).launch {
            delay(retryInterval)
            if (!ServerInfo.serverStatus) {
                logger.info("重试连接...")
                val ip = getLocalIpAddress()
                logger.info("当前网络IP地址：$ip")
                try {
                    reconnect()
                } catch (e: Exception) {
                    logger.info("重连出错")
                }
            }
        }
        retryInterval = (retryInterval * 2).coerceAtMost(maxRetryInterval)
    }

    /**
     * 外部发送MQTT标准
     * @param topic
     * @param payload
     */
    private fun publishMessage(topic: String, payload: String) {
        // Publishes at QoS 0 with a fresh id from IDGenerater. The result arrives later in
        // mConnectSendListener.
        try {
            logger.info("topic=$topic payload=$payload")
            val mqttPublishRequest = MqttPublishRequest()
            mqttPublishRequest.qos = 0
            mqttPublishRequest.isRPC = false
            mqttPublishRequest.topic = topic
            mqttPublishRequest.msgId = IDGenerater.generateId().toString()
            mqttPublishRequest.payloadObj = payload
            LinkKit.getInstance().publish(mqttPublishRequest, mConnectSendListener)
        } catch (e: MqttException) {
            logger.info(e.toString())
            e.printStackTrace()
        }
    }

    private fun publishMessageProperty(identifier: String, payload: String) {
        try {
            logger.info("属性identifier=$identifier payload=$payload")
            // If the conversion returns null, nothing is posted. No listener is passed, so the
            // outcome of the post is not observed here.
            var property = JsonToWrapperUtils.jsonToWrapper(identifier, payload)
            property?.let {
                LinkKit.getInstance().getDeviceThing().thingPropertyPost(it, null)
            }
        } catch (e: MqttException) {
            logger.info(e.toString())
            e.printStackTrace()
        }
    }

    private fun publishMessageEvent(identifier: String, payload: String) {
        try {
            logger.info("事件identifier=$identifier payload=$payload")
            // The identifier names both the conversion and the posted event, and a null conversion
            // result posts nothing.
            var property = JsonToWrapperUtils.jsonToOutputParams(identifier, payload)
            property?.let {
                LinkKit.getInstance().getDeviceThing()
                    .thingEventPost(identifier, it, null)
            }
        } catch (e: MqttException) {
            logger.info(e.toString())
            e.printStackTrace()
        }
    }

    /**
     * 获取IP
     */
    private fun getLocalIpAddress(): String? {
        // Returns the first non-loopback IPv4 address in interface enumeration order, or null if
        // there is none or the enumeration throws. Callers here only log the value.
        try {
            val interfaces =
                NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface =
                    interfaces.nextElement()
                val enumIpAddr = networkInterface.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.getHostAddress()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Acts only when the flag changes from true to false. Repeated DISCONNECTED or CONNECTFAIL
     * callbacks therefore count one outage in serverOfflineCnt and post one sticky
     * SignalEvent(false).
     */
    private fun serverDisConnect() {
        if (ServerInfo.serverStatus) {
            ServerInfo.serverStatus = false
            ServerInfo.serverOfflineCnt++
            EventInfoUtils.saveEvent(true, 4005, 0, 2, 1)
            EventBus.getDefault().postSticky(SignalEvent(false))
        }
    }

    /**
     * This must run before anything reaches initConnectMqtt(), which passes applicationContext to
     * LinkKit init.
     */
    override fun connect(context: Context) {
        applicationContext = context
        reconnect()

    }

    /**
     * Marks the link down and drops every topic callback before disMqttConnect();
     * checkDisconnect() runs the same three steps.
     */
    override fun disconnect() {
        ServerInfo.serverStatus = false
        subscribeCallBack.clear()
        disMqttConnect()
    }

    override fun checkDisconnect() {
        ServerInfo.serverStatus = false
        subscribeCallBack.clear()
        disMqttConnect()
    }

    /**
     * Returns the shared ServerInfo flag that the state callbacks, reconnect() and disconnect()
     * maintain; LinkKit is not queried.
     */
    override fun isConnected(): Boolean {
        return ServerInfo.serverStatus
    }

    /**
     * Type 0 publishes message to the topic in command, type 1 posts it as properties, and type 2
     * posts it as the event named by command; any other type sends nothing. The return value is
     * the link flag, not a delivery result, so an unknown type still returns true while connected.
     */
    override fun sendCommand(command: String, message: String, type: Int): Boolean {
        if (ServerInfo.serverStatus) {
            when (type) {
                0 -> {
                    publishMessage(command, message)
                }

                1 -> {
                    publishMessageProperty(command, message)
                }

                2 -> {
                    publishMessageEvent(command, message)
                }
            }
        }
        return ServerInfo.serverStatus
    }

    override fun changeHost(hostData: JestSwitchResponse) {

    }

    private fun disMqttConnect() {

    }

}
