package com.drarotor.androidtcu.platform.zsh.mesg

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.zsh.task.ZshNetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils

/**
 * Description: 封装了发送各种消息的 具体方法
 */
object ZshFrameSengUtils {


    /**
     * 心跳
     */
    fun heartBeat() {
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.HEARTBEAT_REQUEST, ZshFrameProcessor.messageBodyBuilder.heartBeat(0, 0)))
    }

    /**
     * 实时数据
     */
    fun realTimeData(gunInfo: GunInfo, chargeParamEvent: ChargeParamEvent?) {
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REAL_TIME_DATA_REQUEST, ZshFrameProcessor.messageBodyBuilder.realTimeData(gunInfo)))
    }

    /**
     * 远程启动充电响应
     */
    fun remoteStartResponse(transactionId: String, gunIndex: Int, result: Int, failureReason: Int) {
        // The device number is read from MmkvUtils on every send, so a changed stored number
        // applies to the next frame without restarting.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REMOTE_START_CHARGING_RESPONSE, ZshFrameProcessor.messageBodyBuilder.remoteStartResponse(MmkvUtils.getDeviceNumber(), transactionId, gunIndex, result, failureReason)))
    }

    /**
     * 远程启动结果
     */

    fun startResultResponse(transactionId: String, gunIndex: Int, result: Int, failureReason: Int) {
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REMOTE_START_RESULT_RESPONSE, ZshFrameProcessor.messageBodyBuilder.startResultResponse(MmkvUtils.getDeviceNumber(), transactionId, gunIndex, result, failureReason)))
    }

    /**
     * 远程启动响应--
     */
    fun remoteStartBCResponse(transactionId: String, gunIndex: Int, result: Int, failureReason: Int, mainGunFlag: Int, parallelChargeSeq: ByteArray) {
        // The parallel-charge sequence bytes are passed through to the body builder as given.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REMOTE_BCSTART_CHARGING_RESPONSE, ZshFrameProcessor.messageBodyBuilder.remoteBCStartResponse(MmkvUtils.getDeviceNumber(), transactionId, gunIndex, result, failureReason, mainGunFlag, parallelChargeSeq)))
    }


    /**
     * 远程停止充电响应
     */
    fun remoteStopResponse(gunIndex: Int, result: Int, failureReason: Int) {
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REMOTE_STOP_CHARGING_RESPONSE, ZshFrameProcessor.messageBodyBuilder.remoteStopResponse(MmkvUtils.getDeviceNumber(), gunIndex, result, failureReason)))
    }

    /**
     * 插枪主动充电请求
     */
    fun proctiveStartRequest(gunIndex: Int, startMethod: Int, needPassword: Int, vinCode: String, cardNo: String) {
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.PROACTIVE_START_CHARGING_REQUEST, ZshFrameProcessor.messageBodyBuilder.proctiveStartRequest(gunIndex, startMethod, needPassword, vinCode, cardNo)))
    }


    /**
     * 进入充电阶段
     */

    fun startChargeCompleteComplete(transactionId: String, gunIndex: Int, statusData: StatusData) {
        // Entering the charging stage queues three frames in this order: BMS handshake, BMS
        // parameter configuration, then an immediate real-time data snapshot, all for the same
        // transaction and gun.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST, ZshFrameProcessor.messageBodyBuilder.bmsChargingHandshake(transactionId, gunIndex, statusData)))
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BMS_PARAMETER_CONFIGURATION, ZshFrameProcessor.messageBodyBuilder.bmsParamterConfiguraton(transactionId, gunIndex, statusData)))
        // Assumes gunIndex is 1-based: gun 1 reads entry 0 of both lists, so the gun info and
        // charge parameters must be kept at the same position for each gun.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REAL_TIME_DATA_REQUEST, ZshFrameProcessor.messageBodyBuilder.realTimeData(ChargeDataManager.gunInfoList.get(gunIndex - 1), ChargeDataManager.chargeParamList.get(gunIndex - 1))))
    }


    /**
     * BMS 充电结束
     */
    fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData) {
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BMS_CHARGING_END, ZshFrameProcessor.messageBodyBuilder.bmsChargingEnd(transactionId, gunIndex, statusData)))
    }

    /**
     * BMS 充电过程
     */
    fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData) {
        // Each charging-process call queues two frames from the same StatusData, the process frame
        // first and the process info frame second.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BMS_CHARGING_PROCESS, ZshFrameProcessor.messageBodyBuilder.bmsChargingProcess(transactionId, gunIndex, statusData)))
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BMS_CHARGING_PROCESS_INFO, ZshFrameProcessor.messageBodyBuilder.bmsChargingProcessInfo(transactionId, gunIndex, statusData)))

    }

    /**
     * 卡余额更新应答
     */
    fun balanceUpdateResponse(cardNo: String, updateResult: Int) {
        // The card number is echoed back so the reply matches the balance update it answers.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BALANCE_UPDATE_RESPONSE, ZshFrameProcessor.messageBodyBuilder.balanceUpdateResponse(MmkvUtils.getDeviceNumber(), cardNo, updateResult)))
    }


    /**
     * 上传交易记录
     */
    fun uploadTransactionRecord(info: ChargeRecordInfo) {
        //流水号包含 admin 的不上传
        if (info.chaSerialNumber.contains("admin")) {
        } else {
            // A reserve of exactly "1" sends the body as TRANSACTION_DISRECORD_REQUEST; any other
            // value, including null, sends it as a normal TRANSACTION_RECORD_REQUEST. Serial
            // numbers containing "admin" never get here, so those records are not uploaded at all.
            val command = ZshNetworkTask.BusinessCommand(if (info.reserve == "1") BusinessType.TRANSACTION_DISRECORD_REQUEST else BusinessType.TRANSACTION_RECORD_REQUEST, ZshFrameProcessor.messageBodyBuilder.uploadTransactionRecord(info))
            ZshFrameProcessor.sendTask(command)
        }
    }


    /**
     * 交易回执
     */

    fun transactionRecordRecallResponse(transactionId: String, pileId: String, gunNo: Int, recallResult: Int, failureReason: Int) {
        // Unlike the remote start and stop responses, this and the following responses take the
        // pile id from the caller rather than from the stored device number.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.UPLOAD_UNREPORTED_RECORD_RESPONSE, ZshFrameProcessor.messageBodyBuilder.transactionRecordRecallResponse(transactionId, pileId, gunNo, recallResult, failureReason)))
    }


    /**
     * 调节功率
     */
    fun powerModifyResponse(pileId: String, gunNo: Int, setResult: Int) {
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.POWER_ADJUST_RESPONSE, ZshFrameProcessor.messageBodyBuilder.powerModifyResponse(pileId, gunNo, setResult)))
    }

    /**
     * 密钥更新应答
     */
    fun keyUpdateResponse(pileId: String, setResult: Int) {
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.KEY_UPDATE_RESPONSE, ZshFrameProcessor.messageBodyBuilder.keyUpdateResponse(pileId, setResult)))
    }

    /**
     * 参数设置应答
     */
    fun parameterSettingResponse(pileId: String, setResult: Int) {
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.TERMINAL_PARAM_SETTING_RESPONSE, ZshFrameProcessor.messageBodyBuilder.parameterSettingResponse(pileId, setResult)))
    }
}
