/*
 * Connects the charging terminal to an MQTT broker with the HiveMQ async client, subscribes to the
 * wildcard command-down topic, runs each command through a handler and answers on a response topic
 * built from the request_id found in the incoming topic. start() copies connection settings from
 * otherSet into the mutable fields, restarts a one-second coroutine ticker and builds a new
 * client. The client's connected listener then subscribes, notifies connectAction and pushes a
 * full report. Reports are Gson-serialised Payload objects published to the properties-up topic,
 * and the ticker repeats them about every 60 ticks while connected. The client reference,
 * heartCount and the topic-to-callback map are shared by the ticker, the MQTT callbacks and
 * callers; stop() clears them.
 */
package com.drarotor.androidtcu.platform.common.utils

import com.google.gson.Gson
import com.hivemq.client.mqtt.datatypes.MqttQos
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient
import com.hivemq.client.mqtt.mqtt3.Mqtt3Client
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.common.event.ChargeInfo
import com.drarotor.androidtcu.platform.common.event.CommandMessage
import com.drarotor.androidtcu.platform.common.event.CommandParas
import com.drarotor.androidtcu.platform.common.event.FaultInfo as PlatformFaultInfo
import com.drarotor.androidtcu.platform.common.event.Payload
import com.drarotor.androidtcu.platform.common.event.PileInfo
import com.drarotor.androidtcu.platform.common.event.Service
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentSkipListMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * 平台MQTT工具类
 * 用于充电终端与平台之间的MQTT通信
 */
object BYDMqttUtils {
    // MQTT服务器配置
    var MQTT_HOST: String = "mqtt.broker.example"
    /**
     * These defaults hold only until start() overwrites host, port, user name, password, client
     * id, app id and device id from otherSet; start() never touches MQTT_PHYSICAL_MODE_ID.
     */
    var MQTT_PORT: Int = 1883
    var MQTT_USER_NAME: String = "YOUR_USERNAME"
    var MQTT_PASSWD: String = "YOUR_PASSWORD"
    var MQTT_CLIENT_ID: String = "YOUR_CLIENT_ID" // 充电桩唯一标识符
    var MQTT_APP_ID: String = "YOUR_APP_ID" // 应用ID，用于生成topic
    var MQTT_DEVICE_ID: String = "YOUR_DEVICE_ID" // 终端编号
    var MQTT_PHYSICAL_MODE_ID: String = "YOUR_PHYSICAL_MODEL_ID" // 硬件型号ID

    // 平台Topic配置
    val TOPIC_BYD_CHARGING_PROPERTIES_UP: String
        get() = "gcyIot/mms/${MQTT_APP_ID}/devices/${MQTT_DEVICE_ID}/properties/up" // 设备属性上报
    
    /**
     * Both topic getters are recomputed on every read, so they follow the current MQTT_APP_ID and
     * MQTT_DEVICE_ID. The trailing + is MQTT's single-level wildcard, so one extra level after
     * commands/down matches, and topicSubscribe() reads the request id out of that level.
     */
    val TOPIC_BYD_CHARGING_COMMANDS_DOWN_ALL: String
        get() = "gcyIot/mms/${MQTT_APP_ID}/devices/${MQTT_DEVICE_ID}/commands/down/+"  // 服务端命令下发主题（用于订阅）
    
    
    // 命令响应Topic（动态生成，包含request_id）
    fun getCommandResponseTopic(requestId: String): String {
        // Worked example: request id "42" gives a topic ending in commands/response/request_id=42,
        // and the prefix uses the same app and device ids as the subscription.
        return "gcyIot/mms/${MQTT_APP_ID}/devices/${MQTT_DEVICE_ID}/commands/response/request_id=$requestId"
    }

    val logger = LoggerFactory.getLogger("bydMqtt")
    /**
     * Fetched once, when the object is first initialised, and reused by every start() and by
     * sendChargeAuthRequest().
     */
    val otherSet = MmkvUtils.getOtherSet()
    var mqttAsyncClient: Mqtt3AsyncClient? = null
    var mqttJob: Job? = null
    /**
     * Counts heartbeat ticks, not messages, and neither start() nor initHeartBeat() resets it, so
     * a restart carries on from the earlier count.
     */
    var heartCount: Int = 0
    /**
     * Keyed by topic filter. The message callback looks its action up at delivery time, so
     * replacing an entry changes handling without resubscribing. reSubscribe() replays these
     * entries, and a null or missing action means delivered messages are ignored.
     */
    val subscribeCallBack = ConcurrentSkipListMap<String, ((String, String) -> Unit)?>()

    // 连接状态回调
    var connectAction: ((Boolean) -> Unit)? = null

    /**
     * Order matters: the fields must be set before connectMqtt() reads them into the builder, and
     * any old client is disconnected and dropped before the new one is built, so only one client
     * reference is kept.
     */
    fun start() {
        MQTT_HOST = otherSet.ip
        MQTT_PORT = otherSet.port
        MQTT_USER_NAME = otherSet.username
        MQTT_PASSWD = otherSet.password
        MQTT_CLIENT_ID = otherSet.clientid
        MQTT_APP_ID = otherSet.appId
        MQTT_DEVICE_ID = otherSet.deviceId
        // initHeartBeat() cancels the previous ticker first, so repeated start() calls leave a
        // single ticker running.
        initHeartBeat()
        if (mqttAsyncClient != null) {
            disConnect()
        }
        connectMqtt()
    }

    /**
     * Clearing the callbacks first means any message delivered while disconnecting finds no action
     * and is dropped.
     */
    fun stop() {
        subscribeCallBack.clear()
        disConnect()
        mqttJob?.cancel()
    }

    fun initHeartBeat() {
        mqttJob?.cancel()
        // Runs on Dispatchers.IO in a fresh scope; the only handle to it is mqttJob, which both
        // stop() and the next initHeartBeat() cancel.
        mqttJob = CoroutineScope(Dispatchers.IO).launch {
            // Emits once at once and then after every 1000 ms delay without end, so the loop only
            // stops when the job is cancelled; catch just logs errors thrown upstream.
            flow<Unit> {
                emit(Unit)
                while (true) {
                    delay(1000L)
                    emit(Unit)
                }
            }
                .catch { e ->
                    logger.error("Flow Error in flow: ${e.message}")
                }
                .collect {
                    val isConnected = mqttAsyncClient?.state?.isConnected == true
                    if (isConnected) {
                        // Worked trace from zero: the ticks that see values 0 to 59 do nothing,
                        // the 61st tick (about 60 s in) reports and resets to 0, and the increment
                        // then leaves 1. The next report comes 60 ticks later.
                        if (heartCount >= 60) {
                            reportAllData()
                            heartCount = 0
                        }
                    }
                    // The count rises even while disconnected, so after a long outage the first
                    // connected tick reports at once. The connected listener also reports on its
                    // own, apart from this cycle.
                    heartCount++
                }
        }
    }

    /**
     * The action is stored before the request is sent. If the client is null nothing is sent, but
     * the entry stays for reSubscribe(). On a failed subscription the entry is removed, so it will
     * not be replayed.
     */
    fun subscribe(topic: String, action: ((String, String) -> Unit)?) {
        subscribeCallBack[topic] = action
        mqttAsyncClient?.subscribeWith()
            ?.topicFilter(topic)
            ?.callback { publish: Mqtt3Publish ->
                val msg = String(publish.payloadAsBytes)
                // The payload is decoded with the platform default charset. The received topic is
                // passed on rather than the filter, because the handler needs the concrete topic
                // to find the request id.
                subscribeCallBack[topic]?.invoke(
                    publish.topic.toString(),
                    msg
                )
            }?.send()
            ?.whenComplete { _, throwable ->
                if (throwable == null) {
                    logger.info("==Mqtt subscribe success==$topic")
                } else {
                    logger.error("==Mqtt subscribe fail==$topic==${throwable.message}")
                    subscribeCallBack.remove(topic)
                }
            }
    }

    /**
     * Logs the full payload and then publishes with QoS 2 (exactly once). When the client is null
     * only the log line happens and the message is dropped.
     */
    fun publish(topic: String, payload: String) {
        logger.info("===mqtt public==$topic==$payload")
        mqttAsyncClient?.publish(
            Mqtt3Publish.builder()
                .topic(topic)
                .payload(payload.toByteArray())
                .qos(MqttQos.EXACTLY_ONCE)
                .build()
        )
    }

    fun connectMqtt() {
        // Automatic reconnect is on, so the listeners below run again after every reconnect:
        // subscription and the full report repeat each time the link comes back.
        mqttAsyncClient = Mqtt3Client.builder()
            .identifier(MQTT_CLIENT_ID)
            .serverHost(MQTT_HOST)
            .serverPort(MQTT_PORT)
            .automaticReconnectWithDefaultConfig()
            .addConnectedListener {
                logger.info("MQTT连接成功！ClientId=$MQTT_CLIENT_ID, Host=$MQTT_HOST:$MQTT_PORT, Username=$MQTT_USER_NAME")
                // Subscribing here, not once at start-up, restores the command subscription on
                // every new session, including automatic reconnects.
                topicSubscribe()
                connectAction?.invoke(true)
                reportAllData()
            }
            .addDisconnectedListener { context ->
                val cause = context.cause
                // Falls back to the exception's simple class name when it has no message, so the
                // log line is never "null".
                val causeMessage = cause.message ?: cause.javaClass.simpleName
                
                logger.error("MQTT =连接断开！原因: $causeMessage")
                // 打印完整的异常堆栈
                logger.error("==异常类型: ${cause.javaClass.name}")
                // The cause goes both to standard error and, with its stack, to the logger.
                cause.printStackTrace()
                logger.error("==详细堆栈信息", cause)
                
                // 通知连接状态变化
                connectAction?.invoke(false)
            }
            .buildAsync()

        // Credentials are sent only with this connect call, and keep-alive is 60 seconds. The
        // success branch only logs; connectAction(true) comes from the connected listener, while
        // an immediate failure reports false here.
        mqttAsyncClient?.connectWith()
            ?.simpleAuth()
            ?.username(MQTT_USER_NAME)
            ?.password(MQTT_PASSWD.toByteArray())
            ?.applySimpleAuth()
            ?.keepAlive(60)
            ?.send()
            ?.whenComplete { connAck, throwable ->
                if (throwable != null) {
                    logger.error("MQTT 连接请求失败（立即失败）", throwable)
                    connectAction?.invoke(false)
                } else {
                    logger.info("MQTT 连接请求已发送，等待 Broker 响应...")
                }
            }
    }

    fun topicSubscribe() {
        // 订阅平台下发命令Topic
        subscribe(TOPIC_BYD_CHARGING_COMMANDS_DOWN_ALL) { topic, msg ->
            logger.info("==Mqtt subscribe topic==$topic==$msg")
            
            // 提取request_id
            val requestId = topic.substringAfter("request_id=")
            
            // Worked example: a topic ending in commands/down/request_id=42 gives "42". If the
            // marker is missing, Kotlin's substringAfter returns the whole topic, and that string
            // is then used in the response topic.
            try {
                // 解析命令
                val gson = Gson()
                // Malformed JSON makes Gson throw, and the catch below then answers with result
                // code 1.
                val commandMessage = gson.fromJson(msg, CommandMessage::class.java)
                val commandName = commandMessage.commandName
                
                // 根据命令类型执行相应操作
                var resultCode = 0 // 0: 成功, 1: 失败
                var responseName = "成功"
                
                // Command names must match these exact, case-sensitive strings. A null or unknown
                // name falls to else with code 1. Every path, including the catch, sends exactly
                // one response per message.
                when (commandName) {
                    "START" -> {
                        // 远程启动
                        logger.info("收到远程启动命令，vin=${commandMessage.paras.vin}，枪口=${commandMessage.paras.gunCode}")
                        val success = handleRemoteStart(commandMessage.paras)
                        resultCode = if (success) 0 else 1
                        responseName = if (success) "启动命令已接收" else "启动命令执行失败"
                    }
                    "STOP" -> {
                        // 远程停止
                        logger.info("收到远程停止命令，vin=${commandMessage.paras.vin}，枪口=${commandMessage.paras.gunCode}")
                        val success = handleRemoteStop(commandMessage.paras)
                        resultCode = if (success) 0 else 1
                        responseName = if (success) "停止命令已接收" else "停止命令执行失败"
                    }
                    "SET_DEMAND_POWER" -> {
                        // 设置需求功率
                        logger.info("收到设置需求功率命令，功率=${commandMessage.paras.demandPower}，枪口=${commandMessage.paras.gunCode}")
                        val success = handleSetDemandPower(commandMessage.paras)
                        resultCode = if (success) 0 else 1
                        responseName = if (success) "功率设置已接收" else "功率设置执行失败"
                    }
                    "CHARGE_AUTH_RESULT" -> {
                        // 充电鉴权结果
                        logger.info("收到充电鉴权结果，approve=${commandMessage.paras.approve}，eventId=${commandMessage.paras.eventId}")
                        val success = handleChargeAuthResult(commandMessage.paras)
                        resultCode = if (success) 0 else 1
                        responseName = if (success) "鉴权结果已处理" else "鉴权结果处理失败"
                    }
                    else -> {
                        logger.warn("未知的commandName: $commandName")
                        // Code 1 here makes the platform see an unsupported command as a failure
                        // rather than silently dropping it.
                        resultCode = 1
                        responseName = "不支持的命令"
                    }
                }
                
                // 发送命令响应
                sendCommandResponse(requestId, responseName, resultCode)
                
            } catch (e: Exception) {
                logger.error("解析命令失败: ${e.message}")
                // 发送错误响应
                sendCommandResponse(requestId, "命令解析失败", 1)
            }
        }
    }

    /**
     * Each stored pair is passed back through subscribe(), which writes the same key again. The
     * skip-list map's weakly consistent iterator allows those writes during iteration.
     */
    fun reSubscribe() {
        subscribeCallBack.forEach { (topic, action) ->
            subscribe(topic, action)
        }
    }

    /**
     * The reference is cleared right away, without waiting for the disconnect to finish, so any
     * report made afterwards sees no client. connectAction(false) is called only when the
     * disconnect succeeds.
     */
    fun disConnect() {
        mqttAsyncClient?.disconnect()
            ?.whenComplete { _, throwable ->
                if (throwable == null) {
                    connectAction?.invoke(false)
                    logger.info("==MQTT disConnect==")
                } else {
                    logger.error("==MQTT disConnect==${throwable.message}")
                }
            }
        mqttAsyncClient = null
    }

    // ==================== 平台MQTT数据上报方法 ====================
    
    /**
     * 上报所有数据（定期上报）
     */
    fun reportAllData() {
        // Worked example with two guns, one charging and one idle: two pileInfo messages, one
        // chargeInfo message and one FaultInfo message, four publishes in all. The fault message
        // goes out even when its services list is empty.
        if (mqttAsyncClient?.state?.isConnected == true) {
            // 上报充电桩状态（服务标识符：pileInfo）
            ChargeDataManager.gunInfoList.forEach { gunInfo ->
                val payload = buildChargingPileStatusPayload(gunInfo)
                publish(TOPIC_BYD_CHARGING_PROPERTIES_UP, payload)
            }
            
            // 上报充电数据（充电中或停止状态）（服务标识符：chargeInfo）
            ChargeDataManager.gunInfoList.filter { 
                // Only CHARGING and STOPPED guns get chargeInfo; guns in STARTING, STOPPING, READY
                // or FAULT are reported by pileInfo alone.
                it.status == StatusData.ChargeStatusType.CHARGING || 
                it.status == StatusData.ChargeStatusType.STOPPED 
            }.forEach { gunInfo ->
                val payload = buildChargingDataPayload(gunInfo)
                publish(TOPIC_BYD_CHARGING_PROPERTIES_UP, payload)
            }
            
            // 上报故障数据（服务标识符：FaultInfo）
            val payload = buildFaultDataPayload()
            publish(TOPIC_BYD_CHARGING_PROPERTIES_UP, payload)
        } else {
            logger.error("==MQTT not connected, cannot report data==")
        }
    }
    
    /**
     * 检查能否上报充电桩状态信息，实际上报在reportAllData()中进行
     */
    fun reportPileStatus() {
        if (mqttAsyncClient?.state?.isConnected == true) {
        } else {
            logger.error("==MQTT not connected, cannot report pile status==")
        }
    }
    
    /**
     * 检查能否上报充电数据信息，实际上报在reportAllData()中进行
     */
    fun reportChargingData() {
        if (mqttAsyncClient?.state?.isConnected == true) {
        } else {
            logger.error("==MQTT not connected, cannot report charging data==")
        }
    }
    
    /**
     * 上报故障信息（服务标识符：FaultInfo）
     */
    fun reportFaultData() {
        // Publishes even when no fault exists; buildFaultDataPayload() then returns a payload
        // whose services list is empty.
        if (mqttAsyncClient?.state?.isConnected == true) {
            val payload = buildFaultDataPayload()
            publish(TOPIC_BYD_CHARGING_PROPERTIES_UP, payload)
        } else {
            logger.error("==MQTT not connected, cannot report fault data==")
        }
    }
    
    /**
     * 发送命令响应
     * @param requestId 请求ID（从命令Topic中提取）
     * @param responseName 响应信息（例如："停止命令已接收"、"命令解析失败"）
     * @param resultCode 结果码：0: 成功, 1: 失败
     */
    fun sendCommandResponse(requestId: String, responseName: String, resultCode: Int) {
        // Does not check the connection; publish() drops the message when the client is null.
        val responseTopic = getCommandResponseTopic(requestId)
        val gson = Gson()
        // Gson's default setup leaves null values out, so the deviceId entry is not written. For
        // example, code 1 with "不支持的命令" gives {"resultCode":1,"responseName":"不支持的命令"}.
        val response = mapOf(
            "resultCode" to resultCode,
            "responseName" to responseName,
            "deviceId" to null
        )
        val payload = gson.toJson(response)
        publish(responseTopic, payload)
    }
    
    /**
     * 发送充电鉴权请求（服务标识符：chargeAuthRequest）
     * @param eventId 事件唯一Id
     * @param gunCode 枪口编号
     * @param charger 充电者信息
     * @param vin 车辆VIN号
     */
    fun sendChargeAuthRequest(eventId: Long, gunCode: Int, charger: String, vin: String) {
        if (mqttAsyncClient?.state?.isConnected != true) {
            logger.error("==MQTT not connected, cannot send charge auth request==")
            return
        }
        
        // The pileCode inside the request comes from otherSet.deviceId, while the Service deviceId
        // below comes from MmkvUtils.getDeviceNumber(); the two can differ.
        val chargeAuthRequest = mapOf(
            "chargeAuthRequest" to mapOf(
                "eventId" to eventId,
                "pileCode" to otherSet.deviceId, // 充电桩设备号
                "gunCode" to gunCode,
                "charger" to charger,
                "vin" to vin
            )
        )
        
        val service = Service(
            properties = chargeAuthRequest,
            timestamp = System.currentTimeMillis().toString(),
            deviceId = MmkvUtils.getDeviceNumber()
        )
        val payload = Payload(
            uid = generateUid(),
            services = listOf(service)
        )
        
        val payloadJson = Gson().toJson(payload)
        publish(TOPIC_BYD_CHARGING_PROPERTIES_UP, payloadJson)
    }
    
    /**
     * 处理远程启动命令
     */
    fun handleRemoteStart(paras: CommandParas): Boolean {
        // A missing gun code defaults to gun 1 and a missing VIN to an empty string. The 1-based
        // platform gun number becomes a 0-based index, so gunCode 2 posts index 1.
        val gunCode = paras.gunCode ?: 1
        val vin = paras.vin ?: ""
        logger.info("执行远程启动: vin=$vin, gunCode=$gunCode")
        
        // true only means the event was posted; whether charging actually starts is not awaited,
        // and subscribers handle the event elsewhere.
        return try {
            // 通过EventBus发送启动充电事件，枪口索引从0开始
            EventBus.getDefault().post(
                StartChargeFragmentEvent(gunCode - 1, 4, vin, false)
            )
            true
        } catch (e: Exception) {
            logger.error("远程启动失败: ${e.message}")
            false
        }
    }
    
    /**
     * 处理远程停止命令
     */
    fun handleRemoteStop(paras: CommandParas): Boolean {
        // Same defaulting and 1-based to 0-based conversion as the start handler, so gunCode 1
        // posts index 0.
        val gunCode = paras.gunCode ?: 1
        logger.info("执行远程停止: gunCode=$gunCode")
        
        return try {
            // 通过EventBus发送停止充电事件，枪口索引从0开始
            EventBus.getDefault().post(
                StopChargeFragmentEvent(gunCode - 1, 3)
            )
            true
        } catch (e: Exception) {
            logger.error("远程停止失败: ${e.message}")
            false
        }
    }
    
    /**
     * 处理设置需求功率命令
     */
    fun handleSetDemandPower(paras: CommandParas): Boolean {
        // The gun code is passed to PowerControl.setPower() as is, unlike the start and stop
        // handlers, which subtract 1.
        val gunCode = paras.gunCode ?: 1
        val demandPower = paras.demandPower ?: 0 // 单位：0.01kW
        // Integer division drops the last digit: demandPower 12345 becomes 1234, and a missing
        // value gives 0, which is still sent to PowerControl.
        val powerValue = demandPower / 10 // 转换为0.1kW单位
        
        logger.info("设置需求功率: bydPower=$demandPower(0.01kW), powerValue=$powerValue(0.1kW), gunCode=$gunCode")
        
        return try {
            // 调用PowerControl设置功率
            PowerControl.setPower(0, gunCode, 0, powerValue)
            true
        } catch (e: Exception) {
            logger.error("设置功率失败: ${e.message}")
            false
        }
    }
    
    /**
     * 处理充电鉴权结果（服务标识符：CHARGE_AUTH_RESULT）
     * @param paras 命令参数
     * @return 处理是否成功
     */
    fun handleChargeAuthResult(paras: CommandParas): Boolean {
        // A missing approve counts as a rejection.
        val approve = paras.approve ?: false
        logger.info("充电鉴权结果: approve=$approve, eventId=${paras.eventId}")
        
        if (approve) {
            // 鉴权通过，可以启动充电
            val gunCode = paras.gunCode ?: 1
            val vin = paras.vin ?: ""
            
            return try {
                EventBus.getDefault().post(
                    StartChargeFragmentEvent(gunCode - 1, 4, vin, false)
                )
                logger.info("鉴权通过，已发送启动充电事件")
                true
            } catch (e: Exception) {
                logger.error("鉴权通过后启动充电失败: ${e.message}")
                false
            }
        } else {
            // 鉴权不通过，拒绝充电
            logger.info("鉴权不通过，拒绝启动充电")
            // A rejection still returns true, so the platform receives result code 0 with
            // "鉴权结果已处理".
            return true // 返回true表示处理成功（虽然鉴权失败）
        }
    }

    // ==================== 数据构建方法 ====================
    
    /**
     * 构建充电桩状态信息Payload（服务标识符：pileInfo）
     */
    fun buildChargingPileStatusPayload(gunInfo: GunInfo): String {
        val gunStatus = getGunStatus(gunInfo)
        
        // Called once per gun per report. ratedPower, pileStandard and pileType are constants, and
        // powerOnTime and powerOffTime are both the current time in 17-digit form.
        val pileInfo = PileInfo(
            // 设备编号
            pileCode = MmkvUtils.getDeviceNumber(),
            // 型号id：硬件型号ID
            pileStandard = 1,
            // 充电桩型号
            pileType = 1,
            // 充电桩额定功率：单位W
            ratedPower = 180000, // 示例值，请根据实际情况修改
            // 软件版本
            softwareVersion = MmkvUtils.getAppVersion(),
            // 硬件版本
            hardwareVersion = MmkvUtils.getAppVersion(),
            // 在线状态：发送时在线
            online_status = 1,
            // 工作状态，见getGunStatus()
            gunStatus = gunStatus,
            // 枪口编号
            gunCode = gunInfo.id,
            // 开始充电时间（格式：yyyyMMddHHmmssSSS）
            powerOnTime = formatTimestamp(),
            // 结束充电时间（格式：yyyyMMddHHmmssSSS）
            powerOffTime = formatTimestamp()
        )
        
        // 为每个充电桩单独发送一条消息
        val service = Service(
            properties = mapOf("pileInfo" to pileInfo),
            timestamp = System.currentTimeMillis().toString(),
            deviceId = MmkvUtils.getDeviceNumber()
        )
        
        val payload = Payload(
            uid = generateUid(),
            services = listOf(service)
        )
        
        return Gson().toJson(payload)
    }
    
    /**
     * 生成唯一ID
     */
    fun generateUid(): String {
        // The random suffix is not zero-padded, so the length varies: a millisecond value M with
        // draw 7 gives M followed by 7, and with draw 999 gives M followed by 999.
        return "" + System.currentTimeMillis() + (0..999).random()
    }
    
    /**
     * 转换枪口状态
     */
    fun getGunStatus(gunInfo: GunInfo): Int {
        return try {
            // Several states share codes: STARTING and READY both give 1. Any status not listed,
            // and any exception, gives 6.
            when (gunInfo.status) {
                StatusData.ChargeStatusType.CHARGING -> 2
                StatusData.ChargeStatusType.STARTING -> 1  // 启动中
                StatusData.ChargeStatusType.STOPPING -> 0  // 停止中
                StatusData.ChargeStatusType.STOPPED -> 3   // 已停止
                StatusData.ChargeStatusType.FAULT -> 4     // 故障
                StatusData.ChargeStatusType.READY -> 1      // 就绪
                else -> 6
            }
        } catch (e: Exception) {
            logger.error("getGunStatus error: ${e.message}")
            6
        }
    }


    /**
     * 构建充电数据信息Payload（服务标识符：chargeInfo）
     */
    fun buildChargingDataPayload(gunInfo: GunInfo): String {
        // Any exception while building, including a failing database lookup, returns a payload
        // with an empty services list, which reportAllData() still publishes.
        return try {
            val isCharging = gunInfo.status == StatusData.ChargeStatusType.CHARGING
            // The database is queried by order number only when the gun is not charging. A missing
            // record or end time gives an empty string.
            val endChaTime = if (!isCharging) {
                // 如果充电已停止，从数据库查询充电结束时间
                ChargeDataManager.getChargeRecordInfoDao()
                    .queryRecordBySerialNumber(gunInfo.orderNo)?.chaEndTime 
                    ?: ""
            } else {
                "" // 充电中时结束时间为空
            }
            
            // startApproach is 2 only when chargeType is 4, otherwise 1. Power and demand current
            // are multiplied by 100 and truncated, so "12.5" gives 1250, and a non-numeric value
            // gives 0. kwh times 1000 gives Wh, so 12.345 gives 12345.
            val chargingData = ChargeInfo(
                // 充电订单号
                chargedId = gunInfo.orderNo,
                // 充电桩编号
                pileCode = MmkvUtils.getDeviceNumber(),
                // 电桩枪口号
                gunCode = gunInfo.id,
                // 充电桩状态：chargeType为4时取2，否则取1
                startApproach = if (gunInfo.chargeType == 0 || gunInfo.chargeType != 4) 1 else 2,
                // 车辆VIN码
                vin = if (gunInfo.carVIN.isBlank()) "unknown" else gunInfo.carVIN,
                // 充电开始时间，为空时使用当前时间
                startTime = (gunInfo.startTime.takeIf { it.isNotBlank() } 
                    ?: formatTimestamp()).replace("FF", ""),
                // 充电结束时间：充电未结束为空字符串，已结束取数据库中的chaEndTime
                endTime = endChaTime.replace("FF", "") + "000",
                // 已充时间
                chargeDuration = gunInfo.chargeTime.toInt(),
                // 充电量（Wh）
                chargeEnergy = (gunInfo.kwh.toDouble() * 1000).toInt(),
                // 充电者（车辆VIN码）
                charger = if (gunInfo.carVIN.isBlank()) "N/A" else gunInfo.carVIN,
                // 输出功率
                maxChargePower = ((gunInfo.power.toDoubleOrNull() ?: 0.0) * 100).toInt(),
                // 需求电流
                maxDemandPower = ((gunInfo.demandCur.toDoubleOrNull() ?: 0.0) * 100).toInt(),
                // 电枪连接情况
                orderStatus = if (isCharging) 0 else 3,
                // 结束原因
                endApproach = gunInfo.endReason
            )

            // 为每个充电桩单独发送一条消息
            val service = Service(
                properties = mapOf("chargeInfo" to chargingData),
                timestamp = System.currentTimeMillis().toString(),
                deviceId = MmkvUtils.getDeviceNumber()
            )
            
            val payload = Payload(
                uid = generateUid(),
                services = listOf(service)
            )
            
            Gson().toJson(payload)
        } catch (e: Exception) {
            logger.error("buildChargingDataPayload error: ${e.message}")
            // 返回一个空的payload，避免崩溃
            Gson().toJson(Payload(uid = generateUid(), services = emptyList()))
        }
    }

    /**
     * 构建故障信息Payload（服务标识符：FaultInfo）
     */
    fun buildFaultDataPayload(): String {
        // Only the first entry of the fault list is reported, even when there are several; an
        // empty list gives a payload with no services.
        return try {
            val faultList = FaultUtils.getFaultListInfo()
            
            // 如果有故障，取第一个故障信息
            if (faultList.isNotEmpty()) {
                // faultRange is sent as the gun code. If the name lookup throws, the name becomes
                // "fault_" plus the code, so code 17 gives "fault_17".
                val firstFault = faultList.first()
                val faultCode = firstFault.faultCode
                val status = firstFault.faultRange
                
                // 根据故障代码生成故障名称，失败时使用故障码
                val faultName = try {
                    EventInfoUtils.warningCodeToString(
                        MyApplication.app.applicationContext,
                        faultCode,
                        0,
                        0,
                        0
                    )
                } catch (e: Exception) {
                    "fault_$faultCode"
                }

                // faultId is the current time in milliseconds, so the same standing fault gets a
                // new id in every report.
                val faultInfo = PlatformFaultInfo(
                    // 故障所属枪口（faultRange）
                    gunCode = status,
                    // 故障开始时间
                    faultId = System.currentTimeMillis(),
                    // 设备名称
                    pileCode = MmkvUtils.getDeviceNumber(),
                    // 故障码
                    faultCode = faultCode,
                    // 故障名称
                    faultCodeContent = faultName,
                    // 故障级别
                    faultType = 2, // 需要根据实际情况设置
                    // 结束时间
                    faultTime = formatTimestamp()
                )
                
                // 为每个充电桩单独发送一条消息
                val service = Service(
                    properties = mapOf("FaultInfo" to faultInfo),
                    timestamp = System.currentTimeMillis().toString(),
                    deviceId = MmkvUtils.getDeviceNumber()
                )
                
                val payload = Payload(
                    uid = generateUid(),
                    services = listOf(service)
                )
                
                return Gson().toJson(payload)
            }
            
            // 如果没有故障，返回空payload
            Gson().toJson(Payload(uid = generateUid(), services = emptyList()))
        } catch (e: Exception) {
            logger.error("buildFaultDataPayload error: ${e.message}")
            // 返回一个空的payload，避免崩溃
            Gson().toJson(Payload(uid = generateUid(), services = emptyList()))
        }
    }

    /**
     * 格式化当前时间（yyyyMMddHHmmssSSS格式，17位）
     */
    fun formatTimestamp(): String {
        // A new formatter on each call formats the current time in the default time zone as 17
        // digits: year, month, day, hour, minute, second and milliseconds.
        val formatter = SimpleDateFormat("yyyyMMddHHmmssSSS")
        return formatter.format(Date())
    }

}
