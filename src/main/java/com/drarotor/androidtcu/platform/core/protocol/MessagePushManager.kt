/*
 * Turns charging-pile events into outbound platform messages. init reads the current protocol type
 * and builds the matching IMessageData. Each public send method asks that object for a
 * protocol-specific payload string, and sendCommand posts every non-empty payload with its
 * BusinessType as a PushMsgEvent on the default EventBus. An empty payload is dropped without a
 * log line, so a protocol can skip a message by returning an empty string. init must run before
 * any other call because messageData is lateinit.
 */
package com.drarotor.androidtcu.platform.core.protocol

import android.app.ActivityManager
import android.content.Context

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.event.PushMsgEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.connection.CommonConnectService
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.FaultUtils

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

object MessagePushManager {
    private lateinit var platformType: ProtocolType
    private val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * Public and lateinit: reading it before init throws UninitializedPropertyAccessException, so
     * every send method depends on init having run first.
     */
    lateinit var messageData : IMessageData

    /**
     * Calling init again replaces messageData with a new instance for whatever protocol type
     * ProtocolType.getPlatformType returns at that moment.
     */
    fun init() {
        platformType = ProtocolType.getPlatformType()
        messageData = MessageDataFactory.create(platformType)
    }

    //通用功能

    //对时请求请求
    fun syncTime(){
        val payload = messageData.timeSetting()
        if (payload.isNotEmpty()) sendCommand(BusinessType.TIME_SETTING_REQUEST, payload)
    }

    fun realAck(type: String) {

        val payload = messageData.realAck(type)
        if (payload.isNotEmpty()) sendCommand(BusinessType.REAL_TIME_DATA_ACK, payload)
    }

    /**
     * Builds up to three messages from the same map in a fixed order: firmware, version info, then
     * firmware info. Each one is skipped on its own when its payload is empty, so the other two
     * still go out.
     */
    fun firmwareEvt(infoData: Map<String, Any>) {
        val payload1 = messageData.firmwareEvt(infoData)
        if (payload1.isNotEmpty()) sendCommand(BusinessType.FIRMWARE_EVT_POST, payload1)
        val payload2 = messageData.verInfoEvt(infoData)
        if (payload2.isNotEmpty()) sendCommand(BusinessType.VER_INFO_EVT_POST, payload2)
        val payload3 = messageData.firmwareInfoEvt(infoData)
        if (payload3.isNotEmpty()) sendCommand(BusinessType.FIRMWARE_SER_POST, payload3)
    }

    fun dcDeRealIty(infoData: Map<String, Any>) {
        val payload = messageData.dcDeRealIty(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DC_DE_REALITY_POST, payload)
    }

    /**
     * Returns without sending while any gun is waiting on a VIN start: chargeType 1,
     * vinStartComplete false, and status CHARGING or STARTING. One such gun blocks the report for
     * every gun, e.g. gun 0 idle and gun 1 STARTING without a VIN reply means nothing is sent.
     */
    fun realTimeData(infoData: Map<String, Any>) {
        // 仅当 "传VIN码，且启动后未收到VIN码回复" 时不上报实时数据
        if (ChargeDataManager.getGunInfoList().any { it.chargeType == 1 && !it.vinStartComplete &&
                    (it.status == StatusData.ChargeStatusType.CHARGING || it.status == StatusData.ChargeStatusType.STARTING) }) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG)
                .info("Vin 启动 未验证完成 不发送 充电中状态")
            return
        }
        // Exceptions from building or sending the payload are logged and swallowed, so a malformed
        // map never reaches the caller.
        try {
            var payload = messageData.realTimeData(infoData)
            if (payload.isNotEmpty()){
                // The identifier picks the business type: "dcGunIdleIty" or a missing key gives
                // REAL_TIME_DATA_RESPONSE, and any other value gives
                // REAL_TIME_DATA_RESPONSE_CHARGEING. Map values are non-null Any, so the run
                // branch is reached only when the key is absent.
                infoData["identifier"]?.let {
                    if (it == "dcGunIdleIty") {
                        sendCommand(BusinessType.REAL_TIME_DATA_RESPONSE, payload)
                    } else {
                        sendCommand(BusinessType.REAL_TIME_DATA_RESPONSE_CHARGEING, payload)
                    }
                } ?: run {
                    sendCommand(BusinessType.REAL_TIME_DATA_RESPONSE, payload)
                }
            }
        } catch (e: Exception) {
            logger.error("上传实时数据出错 ${e.message}")
        }
    }

    fun uploadTransactionRecord(infoData: ChargeRecordInfo) {
        try {
            // 如果充电订单号包含 admin，则不上传
            if (infoData.chaSerialNumber.contains("admin")) {
                return
            }
            // A failure in payload building or sending is caught below and only logged, so the
            // caller cannot tell an upload apart from a skipped one.
            val payload = messageData.uploadTransactionRecord(infoData)
            if (payload.isNotEmpty()) sendCommand(BusinessType.TRANSACTION_RECORD_REQUEST, payload)

        } catch (e: Exception) {
            logger.error("上传交易记录出错 ${e.message}")
        }
    }

    fun ctrlLockRetEvt(infoData: Map<String, Any>) {
        val payload = messageData.ctrlLockRetEvt(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.CRTLOCK_EVT_RESPONSE, payload)
    }

    fun devMaintainRetEvt(infoData: Map<String, Any>) {
        val payload = messageData.devMaintainRetEvt(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DEV_MAINTAIN_SRV_REQUEST_REPLY, payload)
    }

    fun devMaintainQueryEvt(infoData: Map<String, Any>) {
        val payload = messageData.devMaintainRetEvtQuery(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DEV_MAINTAIN_SRV_QUERY_REPLY, payload)
    }

    fun dcOrderlyChargeSrvReply(infoData: Map<String, Any>) {
        val payload = messageData.dcOrderlyChargeSrvReply(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DDC_ORDER_SRV_CHARGE_REPLY, payload)
    }

    fun dcStChEvt(gunIndex: Int) {
        val payload = messageData.dcStChEvt(gunIndex)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DC_ST_CHEVT_POST, payload)
    }

    fun dcOutMeterIty(infoData: Map<String, Any>) {
        val payload = messageData.dcOutMeterIty(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DC_OUT_METER_POST, payload)
    }

    fun askFeeModelEvt() {
        val payload = messageData.billingModel()
        if (payload.isNotEmpty()) sendCommand(BusinessType.BILLING_MODEL_REQUEST, payload)
    }

    fun askConfigEvt() {
        val payload = messageData.askConfigEvt()
        if (payload.isNotEmpty()) sendCommand(BusinessType.CHARGING_PILE_CONFIG_RESPONSE, payload)
    }

    fun totalFaultEvt(gunSize: Int) {
        // The range is inclusive, so gunSize 2 checks indices 0, 1 and 2. Each index that
        // FaultUtils.checkWaringFault reports produces its own TOTAL_FAULT_EVT_POST message.
        for (i in 0..gunSize) {
            //告警故障
            if (FaultUtils.checkWaringFault(i)) {
                val payload = messageData.totalFaultEvt(i)
                if (payload.isNotEmpty()) sendCommand(BusinessType.TOTAL_FAULT_EVT_POST, payload)
            }
        }
    }

    //远程升级上报
    fun  remoteUpdateReport(infoData: Map<String, Any>) {
        val payload = messageData.remoteUpdateReport(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DEV_UPDATE_RESPONSE, payload)
    }

    //远程升级上报上级平台设置确认应答 升级准备
    fun remoteUpdateReportSet(infoData: Map<String, Any>) {
        val payload = messageData.remoteUpdateReportSet(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DEV_UPDATE_SET_RESPONSE, payload)
    }

    //远程升级取消升级确认应答
    fun remoteUpdateCancelAck(infoData: Map<String, Any>) {
        val payload = messageData.remoteUpdateCancelAck(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DEV_CANCLE_RESPONSE, payload)
    }

    ///充电桩主动充电流程
    //主动下发业务，充电桩主动充电请求
    fun proctiveStartRequest(infoData: Map<String, Any>) {
        val payload = messageData.proctiveStartRequest(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.PROACTIVE_START_CHARGING_REQUEST, payload)
    }

    //主动下发业务，收到充电准许后
    fun startChargeAuthReply(infoData: Map<String, Any>) {
        val payload = messageData.startChargeAuthReply(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.PROACTIVE_START_CHARGING_REPLY, payload)
    }

    //主动下发业务，计费模型更新应答(平台为收到计费模型请求回复)
    fun feeModelUpdateSrvResponse(infoData: Map<String, Any>) {
        val payload = messageData.feeModelUpdateSrvResponse(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.BILLING_MODEL_RESPONSE, payload)
    }

    //远程启动充电
    //远程启动充电流程
    fun remoteStartResponse(infoData: Map<String, Any>) {
        val payload = messageData.remoteStartResponse(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.REMOTE_START_CHARGING_RESPONSE, payload)
    }

    //启动充电结果上报
    fun remoteStartReply(infoData: Map<String, Any>) {
        val payload = messageData.remoteStartReply(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.REMOTE_START_CHARGING_REPLY, payload)
    }

    //远程停止
    //远程停止充电流程
    fun remoteStopResponse(infoData: Map<String, Any>) {
        val payload = messageData.remoteStopResponse(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.REMOTE_STOP_CHARGING_RESPONSE, payload)
    }

    //停止充电结果上报
    fun remoteStopReply(infoData: Map<String, Any>) {
        val payload = messageData.remoteStopReply(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.REMOTE_STOP_CHARGING_REPLY, payload)
    }

    //平台设置-充电站/充电桩参数
    //充电桩参数更新及回复流程
    fun confUpdateSrvReply(infoData: Map<String, Any>) {
        val payload = messageData.confUpdateSrvReply(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.CHARGING_PILE_CONFIG_REPLY, payload)
    }

    //充电桩参数查询
    fun confQuerySrvReply(infoData: Map<String, Any>) {
        val payload = messageData.confQuerySrvReply(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.CHARGING_PILE_CONFIG_QUERY_REPLY, payload)
    }

    //充电过程BMS和充电机时间同步数据上报
    fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData) {
        // Unlike the map-based senders, the payload comes from the transaction id, the gun index
        // and a StatusData snapshot passed straight through.
        val payload = messageData.bmsChargingProcess(transactionId, gunIndex,statusData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.BMS_CHARGING_PROCESS, payload)
    }

    //日志：查询上级平台端提交的查询回复
    fun  queDataSrvRet(infoData: Map<String, Any>) {
        var payload = messageData.queDataSrvRet(infoData)
        if (payload.isNotEmpty())   sendCommand(BusinessType.QURE_DATA_SRV_REPLY, payload)
    }

    //日志：查询充电桩程序执行结果事件上报
    fun logQueryEvt(infoData: Map<String, Any>) {
        val payload = messageData.logQueryEvt(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.QURE_DATA_EVT_REPLY, payload)
    }

    /**
     * The service check affects only logging: the event is posted whether or not
     * CommonConnectService is running. Delivery then depends entirely on whatever subscribes to
     * PushMsgEvent.
     */
    fun sendCommand(businessType: BusinessType, payload: String) {
        val isServiceRunning =
            isServiceRunning(MyApplication.app, CommonConnectService::class.java)
        if (!isServiceRunning) {
            logger.info("CommonConnectService服务是否销毁=" + !isServiceRunning)
        }

        EventBus.getDefault().post(
            PushMsgEvent(businessType, payload)
        )
    }
    /**
     * 判断给定的服务当前是否在运行
     */
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        // Integer.MAX_VALUE is passed as the limit so the list of running services is not cut
        // short before the search.
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 获取系统中正在运行的服务
        val runningServices = activityManager.getRunningServices(Integer.MAX_VALUE)

        // 遍历正在运行的服务，检查是否有与给定服务类名相匹配的服务
        for (service in runningServices) {
            // Compares fully qualified class names. The first match returns true, and an empty
            // list falls through to false.
            if (serviceClass.name == service.service.className) {
                return true  // 服务正在运行
            }
        }

        return false  // 服务未运行
    }

}
