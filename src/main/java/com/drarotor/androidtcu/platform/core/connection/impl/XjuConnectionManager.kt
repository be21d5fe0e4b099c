/*
 * Keeps an MQTT link to the platform alive, driven by Android's default-network callback.
 * connect() stores the context and registers networkCallback. When a network with internet
 * capability appears, connectMqtt() connects; subscribeTopic() then subscribes, and a successful
 * subscription marks ServerInfo online and calls loginXju(). Incoming payloads go to
 * XjuFrameProcessor, and sendCommand() publishes to the same device-number topic. Drops and failed
 * connects or subscriptions update the shared ServerInfo fields and schedule a retry through
 * reconnectMqtt() with a doubling delay. changeHost(), checkDisconnect() and disconnect() tear
 * down to different depths, and all but disconnect() re-register the callback to start over.
 */
package com.drarotor.androidtcu.platform.core.connection.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import com.drarotor.androidtcu.platform.core.connection.IConnectionManager
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameProcessor
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import info.mqtt.android.service.MqttAndroidClient

import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.concurrent.ConcurrentSkipListMap

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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

class XjuConnectionManager : IConnectionManager {
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * Set only by connect(). Both the lazy connectivityManager and client creation read it, so
     * connect() must run before anything that touches the network.
     */
    lateinit var applicationContext: Context
    var mqttAndroidClient: MqttAndroidClient? = null
    var mqttConnectOptions: MqttConnectOptions? = null
    /**
     * Host and port are read from MmkvUtils once, at construction; after that only cleanConnect()
     * replaces them.
     */
    var MQTT_HOST: String = MmkvUtils.getCCAddress()    // 服务器地址
    var MQTT_PORT: Int = MmkvUtils.getCCPort()    // 服务器端口号
    var MQTT_USER_NAME: String = "YOUR_MQTT_USERNAME"              // 用户名
    var MQTT_PASSWD: String = "YOUR_MQTT_PASSWORD"                 // 密码
    /**
     * Read once at construction, whereas subscribeTopic() and sendCommand() read the device number
     * from MmkvUtils again on each call.
     */
    var MQTT_CLIENT_ID: String = MmkvUtils.getDeviceNumber()    // 设备号
    val subscribeCallBack = ConcurrentSkipListMap<String, (response: String, topic: String) -> Unit>()
    /**
     * Epoch-millisecond stamp marking the start of the current connect attempt or the last loss or
     * failure; the offline-duration sums measure from it.
     */
    var offlineDurationTemp = 0L


    val connectivityManager: ConnectivityManager by lazy {
        // Resolved on first access, so the lateinit applicationContext must already be set or the
        // read throws.
        applicationContext.getSystemService(ConnectivityManager::class.java)!!
    }
    /**
     * Each reacting override calls ChargeDataManager.setNewWorkTimes(0), but only onAvailable
     * starts a connection.
     */
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            ChargeDataManager.setNewWorkTimes(0)
            logger.info("网络可用")
            // 检查是否具备互联网能力
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            // A connection is attempted only if the network reports NET_CAPABILITY_INTERNET at the
            // moment it becomes available.
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                connectMqtt()
            } else {
                logger.info("网络不具备互联网能力，等待网络稳定后再连接")
            }
        }

        // Losing the network is only logged here; status changes and retries come from the MQTT
        // client's connectionLost callback.
        override fun onLost(network: Network) {
            ChargeDataManager.setNewWorkTimes(0)
            logger.info("网络丢失")
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            ChargeDataManager.setNewWorkTimes(0)
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                logger.info("网络没有互联网能力，暂不连接 MQTT")
            }
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        }
    }


    override fun connect(context: Context) {
        applicationContext = context
        connectionStopped = false
        MmkvUtils.setBootCount(MmkvUtils.getBootCount() + 1)
        CommandFactory.init()
        reconnect()
    }

    fun reconnect() {
        // Registering makes Android deliver onAvailable for the current default network, and that
        // callback is what calls connectMqtt(). The same callback object must be unregistered
        // before this runs again, as cleanConnect() and checkDisconnect() do.
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    fun connectMqtt() {
        // The URI is used only when a new client is built below; an existing client keeps the host
        // it was created with.
        val host = "tcp://$MQTT_HOST:$MQTT_PORT"
        offlineDurationTemp = System.currentTimeMillis()

        // Client and options are created together and reused by later calls, so the callback is
        // attached once per client instance.
        if (mqttAndroidClient == null || mqttConnectOptions == null) {
            mqttConnectOptions = MqttConnectOptions()
            mqttConnectOptions?.userName = MQTT_USER_NAME
            mqttConnectOptions?.password = MQTT_PASSWD.toCharArray()
            mqttConnectOptions?.keepAliveInterval = 20
            mqttConnectOptions?.connectionTimeout = 10
            mqttAndroidClient = MqttAndroidClient(applicationContext, host, MQTT_CLIENT_ID)

            mqttAndroidClient?.setCallback(object : MqttCallback {
                override fun connectionLost(cause: Throwable?) {
                    logger.info("连接掉线")
                    // Only the online-to-offline transition counts a drop, records event 4005 and
                    // posts a sticky SignalEvent(false). While already offline, the time since
                    // offlineDurationTemp is added instead: a stamp at 1,000 and a loss at 6,000
                    // add 5,000 ms, and max() stops a backwards clock from subtracting.
                    if (ServerInfo.serverStatus) {
                        ServerInfo.serverStatus = false
                        ServerInfo.serverLoginStatus = false
                        ServerInfo.serverOfflineCnt++
                        EventInfoUtils.saveEvent(true, 4005, 0, 2, 1)
                        EventBus.getDefault().postSticky(SignalEvent(false))
                    } else {
                        ServerInfo.serverOfflineDuration += max(0L, System.currentTimeMillis() - offlineDurationTemp)
                    }
                    offlineDurationTemp = System.currentTimeMillis()
                    reconnectMqtt()
                }

                override fun messageArrived(topic: String, message: MqttMessage) {
                    // The topic is ignored. Each payload is passed through
                    // DataFormatUtils.utf8ToIso and handed to XjuFrameProcessor.
                    val data = DataFormatUtils.utf8ToIso(message.payload)
                    XjuFrameProcessor.processFrame(data)
                }

                override fun deliveryComplete(token: IMqttDeliveryToken) {
                }
            })
        }

        try {
            logger.info("host=$host ;MQTT_CLIENT_ID=$MQTT_CLIENT_ID")
            logger.info("当前网络IP地址：${getLocalIpAddress()}")
            // The call is asynchronous, so the listener reports the outcome. The catch only covers
            // exceptions thrown while starting the attempt.
            mqttAndroidClient?.connect(mqttConnectOptions!!, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    logger.info("连接成功")
                    // Backoff resets only on a successful connect, so the next outage starts again
                    // at 5,000 ms.
                    retryAttempts = 0
                    retryInterval = 5000
                    subscribeTopic()
                }

                // Applies the same online-to-offline bookkeeping as connectionLost, then schedules
                // another delayed retry.
                override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                    if (ServerInfo.serverStatus) {
                        ServerInfo.serverStatus = false
                        ServerInfo.serverLoginStatus = false
                        ServerInfo.serverOfflineCnt++
                        EventInfoUtils.saveEvent(true, 4005, 0, 2, 1)
                        EventBus.getDefault().postSticky(SignalEvent(false))
                    } else {
                        ServerInfo.serverOfflineDuration += max(0L, System.currentTimeMillis() - offlineDurationTemp)
                    }
                    offlineDurationTemp = System.currentTimeMillis()
                    logger.info("连接失败 asyncActionToken=$asyncActionToken exception=$exception")
                    reconnectMqtt()
                }
            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface order, or null when there is none
     * or enumeration throws; it is used only for logging.
     */
    fun getLocalIpAddress(): String? {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIpAddr = intf.inetAddresses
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

    // 最大重试次数
    val maxRetryAttempts = 99999
    var retryAttempts = 0
    var retryInterval: Long = 5000 // 初始重连间隔 5 秒

    // 限制最大重连间隔为 30 秒
    val maxRetryInterval: Long = 30000

    @Volatile
    var connectionStopped = false

    /**
     * Each call schedules one attempt at the current interval and then doubles the interval,
     * capped at maxRetryInterval. Successive waits are 5,000, 10,000, 20,000, 30,000 and 30,000
     * ms. Once retryAttempts reaches maxRetryAttempts, nothing more is scheduled here until a
     * successful connect resets the counter.
     */
    fun reconnectMqtt() {
        if (retryAttempts < maxRetryAttempts) {
            retryAttempts++
            logger.info("连接失败，准备在 $retryInterval 毫秒后重试...")

            CoroutineScope(Dispatchers.Main).launch {
                delay(retryInterval)
                // Checked when the delay ends, not when it was scheduled. A link that came back
                // meanwhile, or a disconnect() call, skips this attempt.
                if (!ServerInfo.serverStatus && !connectionStopped) {
                    logger.info("重试连接...")
                    connectMqtt()
                }
            }

            // 逐渐增大重连时间
            retryInterval = (retryInterval * 2).coerceAtMost(maxRetryInterval)
        } else {
            logger.info("超过最大重试次数，停止重试")
        }
    }

    /**
     * Decodes the payload with DataFormatUtils.hexStringToByteArray and sends it at QoS 0. A
     * missing or disconnected client, or a failed publish, is only logged.
     */
    fun publishMessage(topic: String, payload: String) {
        try {
            val c = mqttAndroidClient
            if (c == null || !c.isConnected) {
                logger.info("$topic 发送失败! 客户端未连接")
                return
            }
            val message = MqttMessage()
            message.payload = DataFormatUtils.hexStringToByteArray(payload)
            message.qos = 0
            c
                .publish(topic, message, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        logger.info("$topic 发送失败! exception=${exception.message}")
                    }
                })
        } catch (e: MqttException) {
            logger.info(e.toString())
            e.printStackTrace()
        }
    }

    fun subscribeTopic() {
        try {
            // A single topic named by the device number, the same topic sendCommand() publishes
            // to.
            val topics = arrayOf(MmkvUtils.getDeviceNumber())
            val qoses = intArrayOf(0)
            mqttAndroidClient!!
                .subscribe(topics, qoses, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        logger.info("订阅成功")
                        // In this class, serverStatus becomes true only here, after the
                        // subscription succeeds. The event is recorded only on the
                        // offline-to-online transition.
                        if (!ServerInfo.serverStatus) {
                            ServerInfo.serverStatus = true
                            EventInfoUtils.saveEvent(false, 4005, 0, 2, 1)
                        }
                        YkcFrameProcessor.connectionState.value = ConnectionState.Connected
                        loginXju()
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        logger.info("订阅失败 exception${exception.message}")
                        // Marks the server offline without the counter or event bookkeeping, then
                        // retries through the same backoff.
                        ServerInfo.serverStatus = false
                        reconnectMqtt()
                    }
                })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * 小桔登录
     */
    fun loginXju() {
        // Login is sent only while online and not yet logged in, with Int.MAX_VALUE as the task
        // priority.
        if (ServerInfo.serverStatus && !ServerInfo.serverLoginStatus) {
            YkcFrameProcessor.connectionState.value = ConnectionState.LoggingIn
            XjuFrameProcessor.sendTask(NetworkTask.Login(frameType = BusinessType.LOGIN_REQUEST,priority = Int.MAX_VALUE))
        }
    }

    /**
     * 断开连接
     */
    fun disMqttConnect() {
        // Disconnects only a connected client and keeps both client and options, so a later
        // connectMqtt() reuses them.
        if (mqttAndroidClient != null) {
            if (mqttAndroidClient!!.isConnected) {
                mqttAndroidClient?.disconnect()
            }
        }
    }

    /**
     * 服务器发生变更时，断开旧连接并连接到新服务器
     * */
    override fun changeHost(hostData: JestSwitchResponse) {
        // A null or empty domain, or a null port, is rejected before anything is torn down,
        // leaving the current connection as it is.
        if (hostData.domain.isNullOrEmpty() || hostData.port == null) {
            logger.warn("changeHost 参数无效：${hostData.domain}:${hostData.port}")
            return
        }
        logger.info("准备切换服务器到 ${hostData.domain}:${hostData.port}")
        safelyDisconnectAndReconnect(hostData.domain!!, hostData.port!!)
    }

    /**
     * Every path ends in cleanConnect() with the new host: disconnect success, disconnect failure,
     * no live connection, or an exception. The switch therefore goes ahead even when the old link
     * cannot be closed.
     */
    fun safelyDisconnectAndReconnect(newHost: String, newPort: Int) {
        try {
            if (mqttAndroidClient?.isConnected == true) {
                // 异步安全断开
                mqttAndroidClient?.disconnect(null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        logger.info("旧连接断开成功，准备重连")
                        cleanConnect(newHost, newPort)
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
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

    fun cleanConnect(newHost: String, newPort: Int) {
        // 注销资源并清理旧实例
        mqttAndroidClient?.unregisterResources()
        mqttAndroidClient?.close()
        // Nulling both makes connectMqtt() build a fresh client against the new host and port.
        mqttAndroidClient = null
        mqttConnectOptions = null

        // 更新连接参数
        MQTT_HOST = newHost
        MQTT_PORT = newPort

        // 重新连接
        try {
            // Unregistering first lets reconnect() register the same callback object again; the
            // catch absorbs the error when it was not registered.
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        reconnect()
    }

    override fun disconnect() {
        subscribeCallBack.clear()
        // Setting this flag makes any retry coroutine that wakes later skip connectMqtt(). Nothing
        // here re-registers the callback, so the link stays down until connect() runs.
        connectionStopped = true
        disMqttConnect()
        mqttAndroidClient?.unregisterResources()
        mqttAndroidClient?.close()
        mqttAndroidClient = null
        mqttConnectOptions = null
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike disconnect(), this keeps the client and options and leaves connectionStopped as it
     * is, so onAvailable reconnects with the existing client.
     */
    override fun checkDisconnect() {
        subscribeCallBack.clear()
        disMqttConnect()
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        reconnect()
    }

    override fun isConnected(): Boolean = ServerInfo.serverStatus

    /**
     * Publishes only while ServerInfo.serverStatus is true and returns that flag, not the publish
     * outcome. Heartbeat requests are sent without the log line.
     */
    override fun sendCommand(command: String, message: String, type: Int): Boolean {
        if (ServerInfo.serverStatus) {
            val commandStrategy =
                CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(command)

            if (commandStrategy != BusinessType.HEARTBEAT_REQUEST) {
                logger.info(
                    "消息发送到小桔4.0平台==========" + CommandFactory.getStrategy(ProtocolType.getPlatformType())
                        .fromCommand(command).businessName +
                            "========$message"
                )
            }
            publishMessage(MmkvUtils.getDeviceNumber(), message)
        }
        return ServerInfo.serverStatus
    }
}
