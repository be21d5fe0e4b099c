/*
 * Turns charger events into outbound platform frames. Each method builds a body with
 * WxnFrameProcessor.messageBodyBuilder, wraps it with its BusinessType in a
 * WxnNetworkTask.BusinessCommand and passes it to WxnFrameProcessor.sendTask. Some methods check
 * first and return with nothing queued: realTimeData, startChargeCompleteComplete and
 * bmsChargingProcess hold back while a VIN start is unverified, read from the shared
 * ChargeDataManager.gunInfoList. chargePileEvent sends only IDLE and READY, card starts need three
 * non-empty strings, and records whose serial contains "admin" are skipped. The remote start,
 * remote stop and balance responses read the device number from MmkvUtils at the moment of the
 * call.
 */
package com.drarotor.androidtcu.platform.wxn.mesg

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.wxn.task.WxnNetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import org.slf4j.LoggerFactory

/**
 * 平台消息发送工具类
 *
 * 功能描述：
 * 众多业务数据方法
 */
object WxnFrameSengUtils {
    /**
     * 设备心跳请求
     */
    fun heartBeat() {
        // The heartbeat body is built fresh on each call from two literal zero arguments, and no
        // gun state is read, so it can be sent whenever the link needs it.
        WxnFrameProcessor.sendTask(
                WxnNetworkTask.BusinessCommand(
                        BusinessType.HEARTBEAT_REQUEST,
                        WxnFrameProcessor.messageBodyBuilder.heartBeat(0,0)
                )
        )
    }

    /**
     * 设备实时数据
     * @param gunInfo 枪信息
     * @param chargeParamEvent 充电参数事件
     */
    fun realTimeData(gunInfo: GunInfo, chargeParamEvent: ChargeParamEvent) {
         // This gun's report is held back while it, or in BC mode (one VIN start drives both
         // guns) any gun, has a VIN start (chargeType 1) that is still unverified and is starting
         // or charging. The call only logs and returns, so the skipped report is not queued.
         if (ChargeDataManager.gunInfoList.any { (it.id == gunInfo.id || ConfigInfo.isBcMode) && !it.vinStartComplete && it.chargeType == 1 && (it.status == StatusData.ChargeStatusType.CHARGING || it.status == StatusData.ChargeStatusType.STARTING) }) {
             LoggerFactory.getLogger(PlatformTypeTag.TAG).info("Vin 启动 未验证完成 不发送 充电中状态")
             // Nothing is queued for this call. A later realTimeData call runs the same check
             // again and sends once the VIN start is complete or the gun has left STARTING and
             // CHARGING.
             return
         }
        WxnFrameProcessor.sendTask(
                WxnNetworkTask.BusinessCommand(
                        BusinessType.REAL_TIME_DATA_REQUEST,
                        WxnFrameProcessor.messageBodyBuilder.realTimeData(gunInfo, chargeParamEvent)
                )
        )
    }

    /**
     * 充电桩状态转换事件
     * @param gunInfo 枪信息
     * @param chargeStatus 充电状态
     */
    fun chargePileEvent(gunInfo: GunInfo, chargeStatus: StatusData.ChargeStatusType) {
        // Maps the gun status to a work status code: IDLE gives 2 and READY gives 1. Any other
        // status, for example CHARGING, gives 0, which is used only as a "do not send" marker.
        val workStatus = when (chargeStatus) {
            StatusData.ChargeStatusType.IDLE -> 2
            StatusData.ChargeStatusType.READY -> 1
            else -> 0
        }
        // Without this return, every status change other than IDLE or READY would send an event
        // with code 0.
        if (workStatus == 0) return
        WxnFrameProcessor.sendTask(
                WxnNetworkTask.BusinessCommand(
                        BusinessType.CHARGE_PILE_EVENT,
                        WxnFrameProcessor.messageBodyBuilder.chargePileEvent(gunInfo.id, workStatus)
                )
        )
    }

    /**
     * 电表基值 上报
     * @param gunNo 枪号
     */
    fun meterBaseValueReport(gunNo:Int) {
        WxnFrameProcessor.sendTask(
                WxnNetworkTask.BusinessCommand(
                        BusinessType.METER_BASE_VALUE_REQUEST,
                        WxnFrameProcessor.messageBodyBuilder.meterBaseValueReport(gunNo)
                )
        )
    }

    /**
     * 故障汇报
     */
    fun faultReport() {
        // Sends one TOTAL_FAULT_EVT_POST per gun, holding the warnings whose faultRange equals
        // that gun's id. A frame goes even when the list is empty. With guns 1 and 2, for example,
        // this loop sends two frames and the code below sends a third.
        ChargeDataManager.gunInfoList.forEach {ret->
            val faultCodeList = mutableListOf<Int>()
            // Collects the faultCode of every warning tied to this gun, in list order. Repeated
            // codes are kept and not merged.
            FaultUtils.getWarningList().filter { it.faultRange == ret.id }.map { it }.forEach { code ->
                faultCodeList.add(code.faultCode)
            }
            WxnFrameProcessor.sendTask(
                WxnNetworkTask.BusinessCommand(
                    BusinessType.TOTAL_FAULT_EVT_POST,
                    WxnFrameProcessor.messageBodyBuilder.faultReport(ret.id,faultCodeList)
                )
            )
        }
        // Warnings with faultRange 0 are matched by no gun id in the loop above. They are sent in
        // one last frame under number 0, after all the per-gun frames.
        val faultCodeList = mutableListOf<Int>()
        FaultUtils.getWarningList().filter { it.faultRange == 0 }.map { it }.forEach { code ->
            faultCodeList.add(code.faultCode)
        }
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.TOTAL_FAULT_EVT_POST,
                WxnFrameProcessor.messageBodyBuilder.faultReport(0,faultCodeList)
            )
        )
    }

    /**
     * 功率调整响应
     * @param gunPort 枪口号
     * @param adjustMode 调整方式
     * @param adjustType 调整类型
     * @param adjustParam 调整参数
     * @param execResult 执行结果
     */
    fun powerAdjustResponse(gunPort:Int,adjustMode:Byte,adjustType:Byte,adjustParam:ByteArray,execResult:Int) {
        // All five values go to the builder exactly as received. Nothing here checks the ranges of
        // the mode, type or result values.
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.POWER_ADJUST_RESPONSE,
                WxnFrameProcessor.messageBodyBuilder.powerAdjustResponse(gunPort, adjustMode, adjustType, adjustParam, execResult)
            )
        )
    }

    /**
     * 启动充电 响应
     * @param transactionId 交易流水号
     * @param gunIndex 充电枪号
     * @param result 启动结果
     * @param failureReason 启动失败原因
     */
    fun remoteStartResponse(transactionId:String, gunIndex:Int, result:Int,failureReason:Int) {
        // The device number is read when the response is built, so a changed stored number applies
        // to every later response.
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.REMOTE_START_CHARGING_RESPONSE,
                WxnFrameProcessor.messageBodyBuilder.remoteStartResponse(

                    MmkvUtils.getDeviceNumber(),
                    transactionId,
                    gunIndex,
                    result,
                    failureReason
                )
            )
        )
    }

    /**
     * 启动充电结果响应
     * @param transactionId 交易流水号
     * @param gunIndex 充电枪号
     * @param result 启动结果
     * @param failureReason 启动失败原因
     */
    fun remoteStartResultResponse(transactionId:String, gunIndex:Int, result:Int,failureReason:Int) {
        // Mirrors remoteStartResponse but uses a different BusinessType, so the platform can tell
        // the accept or reject reply apart from the later start result.
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.REMOTE_START_RESULT_RESPONSE,
                WxnFrameProcessor.messageBodyBuilder.remoteStartResultResponse(
                    MmkvUtils.getDeviceNumber(),
                    transactionId,
                    gunIndex,
                    result,
                    failureReason
                )
            )
        )
    }

    /**
     * 停止充电 响应
     * @param gunIndex 充电枪号
     * @param result 停止结果
     * @param failureReason 停止失败原因
     */
    fun remoteStopResponse(gunIndex:Int, result:Int,failureReason:Int) {
        // Unlike the start responses, this one carries no transaction id. The stop reply is tied
        // to a charge only through the gun index and the device number.
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
                WxnFrameProcessor.messageBodyBuilder.remoteStopResponse(

                    MmkvUtils.getDeviceNumber(),
                    gunIndex,
                    result,
                    failureReason
                )
            )
        )
    }

    /**
     * 主动充电请求
     * @param gunIndex 充电枪号
     * @param startMethod 启动方式（1字节）
     * @param needPassword 是否需密码（1字节）
     * @param vinCode 车辆识别码（17字节）
     * @param cardNo 卡号
     */
    fun proctiveStartRequest(gunIndex:Int, startMethod:Int,needPassword:Int,vinCode:String,cardNo:String) {
        // There is no emptiness or length check here, unlike the card request. vinCode and cardNo
        // reach the builder as given, so any width limits must be applied elsewhere.
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.PROACTIVE_START_CHARGING_REQUEST,
                WxnFrameProcessor.messageBodyBuilder.proctiveStartRequest(gunIndex,startMethod, needPassword, vinCode,cardNo)
            )
        )
    }

    /**
     * 刷卡启动充电请求，任一参数为空则不发送
     */
    fun proctiveCardStartRequest(gunIndex:Int, cardNo:String,physicalCardNo:String,randomNo:String) {
        // If any one of the three card strings is empty, the request is dropped silently with no
        // log and no retry.
        if (cardNo.isEmpty() || physicalCardNo.isEmpty() || randomNo.isEmpty()) return
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.CARD_START_CHARGING_REQUEST,
                WxnFrameProcessor.messageBodyBuilder.proctiveCardStartRequest(gunIndex,cardNo, physicalCardNo,randomNo)
            )
        )
    }

    /**
     * BMS参数配置 上报
     * @param transactionId 交易流水号
     * @param gunIndex 充电枪号
     * @param statusData 上报的参数
     */
    fun startChargeCompleteComplete(transactionId:String, gunIndex:Int, statusData: StatusData) {
        // Unlike realTimeData, this check has no gun-id or BC-mode condition. An unverified VIN
        // start on any gun blocks this report, even when gunIndex names a different gun. For
        // example, gun 2 in STARTING with an unverified VIN start suppresses gun 1's BMS
        // configuration.
        if (ChargeDataManager.gunInfoList.any { !it.vinStartComplete && it.chargeType == 1 && (it.status == StatusData.ChargeStatusType.CHARGING || it.status == StatusData.ChargeStatusType.STARTING) }) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("Vin 启动 未验证完成 不发送 充电中状态")
            // The configuration report is not queued for a later send. If it is needed after
            // verification, the caller has to call this method again.
            return
        }
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.BMS_PARAMETER_CONFIGURATION,
                WxnFrameProcessor.messageBodyBuilder.bmsParamterConfiguraton(
                    transactionId,
                    gunIndex,
                    statusData
                )
            )
        )
    }

    /**
     * 充电结束 上报
     * @param transactionId 交易流水号
     * @param gunIndex 充电枪号
     * @param statusData 上报的参数
     */
    fun bmsChargingEnd(transactionId:String, gunIndex:Int, statusData: StatusData) {
        // Charge-end data is sent without the VIN check, so a session that ends before its VIN
        // start is verified still reports its end.
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.BMS_CHARGING_END,
                WxnFrameProcessor.messageBodyBuilder.bmsChargingEnd(transactionId, gunIndex, statusData)
            )
        )
    }

    /**
     * BMS充电数据上报
     * @param transactionId 交易流水号
     * @param gunIndex 充电枪号
     * @param statusData 上报的参数
     */
    fun bmsChargingProcess(transactionId:String, gunIndex:Int, statusData: StatusData) {
        // Uses the same all-gun VIN check as the BMS configuration report. A blocked call is only
        // logged, and the process data for that moment is lost.
        if (ChargeDataManager.gunInfoList.any { !it.vinStartComplete && it.chargeType == 1 && (it.status == StatusData.ChargeStatusType.CHARGING || it.status == StatusData.ChargeStatusType.STARTING) }) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("Vin 启动 未验证完成 不发送 充电中状态")
            return
        }
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.BMS_CHARGING_PROCESS,
                WxnFrameProcessor.messageBodyBuilder.bmsChargingProcess(
                    transactionId,
                    gunIndex,
                    statusData
                )
            )
        )
    }

    /**
     * 余额更新响应
     * @param cardNo 卡号
     * @param updateResult 更新结果
     */
    fun balanceUpdateResponse(cardNo:String, updateResult:Int) {
        // The device number is read from MmkvUtils at call time and sent with the card number and
        // the update result.
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.BALANCE_UPDATE_RESPONSE,
                WxnFrameProcessor.messageBodyBuilder.balanceUpdateResponse(

                    MmkvUtils.getDeviceNumber(),
                    cardNo,
                    updateResult
                )
            )
        )
    }

    /**
     * 交易记录上传
     */
    fun uploadTransactionRecord(info: ChargeRecordInfo) {
        // This is a case-sensitive substring match: a serial such as "xadminx" is never uploaded,
        // but "ADMIN" is.
        if (info.chaSerialNumber.contains("admin")) return
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.TRANSACTION_RECORD_REQUEST,
                WxnFrameProcessor.messageBodyBuilder.uploadTransactionRecord(info)
            )
        )
    }

    /**
     * 更新结果上报
     * @param operationSerialNo 操作流水号
     * @param result 结果
     */
    fun updateResultReport(operationSerialNo:String, result:Int) {
        // The operation serial number is returned unchanged, so the platform can match this result
        // to the update command it issued.
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.DEV_UPDATE_RESPONSE,
                WxnFrameProcessor.messageBodyBuilder.updateResultReport(operationSerialNo, result)
            )
        )
    }

    /**
     * 密码认证请求
     * @param gunIndex 充电枪号
     * @param password 密码
     */
    fun passwordAuthRequest(gunIndex:Int, password:String) {
        // The password goes to the builder in the form received, with no check here for empty
        // input.
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.PASSWORD_AUTH_REQUEST,
                WxnFrameProcessor.messageBodyBuilder.passwordAuthRequest(gunIndex, password)
            )
        )
    }

    /**
     * 日志查询应答
     * @param result 结果
     */
    fun logQueryAck(result:Int) {
        // Only a result code is sent. Any log content is carried by messages other than this
        // acknowledgement.
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                BusinessType.LOG_QUERY_RESPONSE,
                WxnFrameProcessor.messageBodyBuilder.logQueryAck(result)
            )
        )
    }
}
