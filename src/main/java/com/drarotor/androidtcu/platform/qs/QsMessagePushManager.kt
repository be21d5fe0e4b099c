package com.drarotor.androidtcu.platform.qs

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.event.PushMsgEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.IMessageData
import com.drarotor.androidtcu.platform.core.protocol.MessageDataFactory
import com.drarotor.androidtcu.utils.FaultUtils
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * 清算平台（QS）消息推送：与 MessagePushManager 相同，报文由 QsMessageData 生成，
 * 以 PROTOCOL_QS 的 PushMsgEvent 交给 CommonConnectService 的 QS 连接发送
 */
object QsMessagePushManager {
    private val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    lateinit var messageData: IMessageData

    fun init() {
        messageData = MessageDataFactory.create(ProtocolType.PROTOCOL_QS)
    }

    /** Set up by init once the QS configuration is found; the charge events call in without it. */
    private val ready get() = ::messageData.isInitialized

    fun realTimeData(infoData: Map<String, Any>) {
        try {
            val payload = messageData.realTimeData(infoData)
            if (payload.isNotEmpty()) {
                if (infoData["identifier"] == null || infoData["identifier"] == "dcGunIdleIty") {
                    sendCommand(BusinessType.REAL_TIME_DATA_RESPONSE, payload)
                } else {
                    sendCommand(BusinessType.REAL_TIME_DATA_RESPONSE_CHARGEING, payload)
                }
            }
        } catch (e: Exception) {
            logger.error("清算平台上传实时数据出错 ${e.message}")
        }
    }

    fun totalFaultEvt(gunSize: Int) {
        if (!ready) return
        for (i in 0..gunSize) {
            //告警故障
            if (FaultUtils.checkWaringFault(i)) {
                val payload = messageData.totalFaultEvt(i)
                if (payload.isNotEmpty()) sendCommand(BusinessType.TOTAL_FAULT_EVT_POST, payload)
            }
        }
    }

    fun dcOutMeterIty(infoData: Map<String, Any>) {
        val payload = messageData.dcOutMeterIty(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DC_OUT_METER_POST, payload)
    }

    fun dcStChEvt(gunIndex: Int) {
        val payload = messageData.dcStChEvt(gunIndex)
        if (payload.isNotEmpty()) sendCommand(BusinessType.DC_ST_CHEVT_POST, payload)
    }

    fun firmwareEvt(infoData: Map<String, Any>) {
        val payload = messageData.firmwareEvt(infoData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.FIRMWARE_EVT_POST, payload)
    }

    /**
     * 握手阶段：先上报 BMS 握手信息，再上报 BMS 参数配置
     */
    fun bmsChargingHandshake(transactionId: String, gunIndex: Int, statusData: StatusData) {
        if (!ready) return
        val payload = messageData.bmsChargingHandshake(transactionId, gunIndex, statusData)
        if (payload.isNotEmpty()) sendCommand(BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST, payload)
        val payload2 = messageData.bmsParamterConfiguraton(transactionId, gunIndex, statusData)
        if (payload2.isNotEmpty()) sendCommand(BusinessType.BMS_PARAMETER_CONFIGURATION, payload2)
    }

    fun uploadTransactionRecord(infoData: ChargeRecordInfo) {
        try {
            // 如果充电订单号包含 admin，则不上传
            if (infoData.chaSerialNumber.contains("admin")) {
                return
            }
            val payload = messageData.uploadTransactionRecord(infoData)
            if (payload.isNotEmpty()) sendCommand(BusinessType.TRANSACTION_RECORD_REQUEST, payload)
        } catch (e: Exception) {
            logger.error("清算平台上传交易记录出错 ${e.message}")
        }
    }

    fun sendCommand(businessType: BusinessType, payload: String) {
        EventBus.getDefault().post(PushMsgEvent(businessType, payload, ProtocolType.PROTOCOL_QS))
    }
}
