/*
 * Builds outbound frames for the charging platform and queues them. Each function pairs a
 * BusinessType frame type with a body from XjuFrameProcessor.messageBodyBuilder, wraps both in a
 * NetworkTask.BusinessCommand and passes it to XjuFrameProcessor.sendTask. Most functions pass
 * their arguments straight through. A few filter first: real-time data is held back while a VIN
 * start is unfinished, transaction records whose serial contains "admin" are dropped, and three
 * fault codes are suppressed. realTimeData can also queue follow-up frames after its own, so one
 * call may queue up to four frames in a fixed order.
 */
package com.drarotor.androidtcu.platform.xju.mesg

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import org.slf4j.LoggerFactory

object XjuFrameSengUtils {
    /**
     * Resolved once, when the object is first accessed, through ProtocolType.getPlatformType().
     */
    val protocolType: ProtocolType = ProtocolType.getPlatformType()

    // TCU到直流充电桩心跳
    fun heartBeat() {
        // Both heartBeat builder arguments are fixed at 0, so every heartbeat is built with the
        // same parameters.
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.HEARTBEAT_REQUEST,
                byteArray = XjuFrameProcessor.messageBodyBuilder.heartBeat(0, 0)
            )
        )

    }

    /**
     * 充电桩到直流充电桩登入
     */
    fun login() {
        // All three login builder arguments are fixed at 0, regardless of device state.
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.LOGIN_REQUEST,
                byteArray = XjuFrameProcessor.messageBodyBuilder.login(0, 0, 0)
            )
        )
    }

    /**
     * TCU到直流充电实时数据上报
     */
    fun realTimeData(gunInfo: GunInfo, chargeParamEvent: ChargeParamEvent) {
        // This checks only the gun passed in, matched by id in the gun list, or every gun in BC
        // mode, where one VIN start drives both guns. If such a gun is CHARGING or STARTING with
        // chargeType 1 and its VIN start is not complete, real-time data is held back.
        val vinHasOnceQuery = ChargeDataManager.getGunInfoList().any { info ->
            (info.id == gunInfo.id || ConfigInfo.isBcMode) &&
                    (info.status == StatusData.ChargeStatusType.CHARGING || info.status == StatusData.ChargeStatusType.STARTING) &&
                    info.chargeType == 1 &&
                    !info.vinStartComplete
        }
        // When any gun matches, the function returns before anything is queued. That means the
        // real-time frame, the READY events and dcStChEvt are all skipped. Example: in BC mode, a
        // READY gun 1 sends nothing while gun 2 is STARTING with chargeType 1 and vinStartComplete
        // false.
        if (vinHasOnceQuery) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("Vin 启动 未验证完成 不发送 充电中状态")
            return
        }
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.REAL_TIME_DATA_REQUEST,
                byteArray = XjuFrameProcessor.messageBodyBuilder.realTimeData(gunInfo, chargeParamEvent)
            )
        )
        // The READY check runs only after the real-time frame has been queued. In that case two
        // terminal events follow it, codes 1 and 5, both with parameter -1.
        if (gunInfo.status == StatusData.ChargeStatusType.READY) {
            eventReport130(gunInfo.id, 1, -1)
            eventReport130(gunInfo.id, 5, -1)
        }
        // The gun id is reduced by one here, but eventReport130 above receives it unchanged. For
        // example, id 2 gives eventReport130(2, ...) and dcStChEvt(1).
        dcStChEvt(gunInfo.id - 1)
    }

    /**
     * TCU到直流充电桩远程启动充电应答
     */
    fun remoteStartResponse(transactionId: String, gunIndex: Int, result: Int, failureReason: Int) {
        // The device number is read from MmkvUtils on every call, so a changed stored number is
        // picked up by the next response.
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.REMOTE_START_CHARGING_RESPONSE,
                byteArray = XjuFrameProcessor.messageBodyBuilder.remoteStartResponse(
                    MmkvUtils.getDeviceNumber(), transactionId, gunIndex, result, failureReason
                )
            )
        )
    }

    /**
     * 直流充电状态变化事件上报
     */
    fun dcStChEvt(gunIndex: Int) {
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.DC_ST_CHEVT_POST,
                byteArray = XjuFrameProcessor.messageBodyBuilder.dcStChEvt(gunIndex)
            )
        )
    }

    /**
     * TCU到充电桩控制远程停止充电应答
     */
    fun remoteStopResponse(gunIndex: Int, result: Int, transactionId: String) {
        // The argument order differs from remoteStartResponse: gunIndex comes before result, and
        // transactionId comes last.
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
                byteArray = XjuFrameProcessor.messageBodyBuilder.remoteStopResponse(
                    MmkvUtils.getDeviceNumber(), gunIndex, result, transactionId
                )
            )
        )
    }

    /**
     * 主动请求启动充电请求
     */
    fun proctiveVinStartRequest(gunIndex: Int, startMethod: Int, needPassword: Int, vinCode: String, cardNo: String) {
        // The VIN and card number are forwarded as given, with no check for empty values.
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.PROACTIVE_START_CHARGING_REQUEST,
                byteArray = XjuFrameProcessor.messageBodyBuilder.proctiveStartRequest(gunIndex, startMethod, needPassword, vinCode, cardNo)
            )
        )
    }


    fun cardStartRequest(gunIndex: Int, cardNo: String) {
        // Card starts are queued without checking the gun's status or the card number.
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.CARD_START_CHARGING_REQUEST,
                byteArray = XjuFrameProcessor.messageBodyBuilder.cardStartRequest(gunIndex, cardNo)
            )
        )
    }

    /**
     * TCU到直流充电桩BMS参数配置上报
     */
    fun startChargeCompleteComplete(transactionId: String, gunIndex: Int, statusData: StatusData) {
        // This sends the BMS_PARAMETER_CONFIGURATION frame type, built from the StatusData
        // snapshot passed by the caller.
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.BMS_PARAMETER_CONFIGURATION,
                byteArray = XjuFrameProcessor.messageBodyBuilder.bmsParamterConfiguraton(transactionId, gunIndex, statusData)
            )
        )
    }

    /**
     * TCU到直流充电桩终止充电事件
     */
    fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData) {
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.BMS_CHARGING_END,
                byteArray = XjuFrameProcessor.messageBodyBuilder.bmsChargingEnd(transactionId, gunIndex, statusData)
            )
        )
    }

    /**
     * TCU到直流充电桩充电过程中事件
     */
    fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData) {
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.BMS_CHARGING_PROCESS,
                byteArray = XjuFrameProcessor.messageBodyBuilder.bmsChargingProcess(transactionId, gunIndex, statusData)
            )
        )
    }

    /**
     * TCU到充电桩的直流充电交易记录上报
     */
    fun uploadTransactionRecord(info: ChargeRecordInfo) {
        // The check is a case-sensitive substring match anywhere in the serial number. A record
        // with serial "xadmin01" is therefore silently skipped, and no frame is queued.
        if (info.chaSerialNumber.contains("admin")) {
            return
        }
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.TRANSACTION_RECORD_REQUEST,
                byteArray = XjuFrameProcessor.messageBodyBuilder.uploadTransactionRecord(info)
            )
        )
    }

    /**
     * @param gunNo  枪口号
     * @param eventCode 特定事件编码
     */
    fun eventReport130(gunNo : Int, eventCode : Int, eventParam : Int) {

        // eventParam is passed unchanged. realTimeData calls this with -1.
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.TERMINAL_EVENT_POST,
                byteArray = XjuFrameProcessor.messageBodyBuilder.eventReport130(gunNo,eventCode,eventParam)
            )
        )
    }

    /**
     * @param happen boolean    true  发生 ，false 消失
     * @param code int 故障编码
     */
    fun sendFault(happen: Boolean, code : Int, connectorIdx : Int) {

        // 这些故障码不上报
        if (code == 4000||code == 4001||code == 3000){
            // These codes return early whether happen is true or false, so neither the appearance
            // nor the clearing of such a fault is reported.
            return
        }
        // connectorIdx goes to the builder unchanged. No conversion between gun id and index is
        // done here.
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.TOTAL_FAULT_EVT_POST,
                byteArray = XjuFrameProcessor.messageBodyBuilder.faultReport(happen,code,connectorIdx)
            )
        )
    }

    fun upgradeResponse(result : Int, md5: ByteArray) {

        // The result code and the md5 bytes are handed to the builder as received. Any length
        // handling of md5 happens inside the builder.
        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.DEV_UPDATE_RESPONSE,
                byteArray = XjuFrameProcessor.messageBodyBuilder.upgradeResponse(result , md5)
            )
        )
    }
}
