/*
 * Encodes and queues outgoing platform messages for the charger, choosing between two protocol
 * variants. Each method compares protocolType, has the matching processor's messageBodyBuilder
 * encode the body, wraps it in a NetworkTask.BusinessCommand tagged with a BusinessType, and hands
 * it to that processor's sendTask. Nothing is sent directly and nothing is returned, so callers
 * cannot tell whether a message went out. The gun list and parallel sequence come from
 * ChargeDataManager, mode flags from ConfigInfo, and the device number from MmkvUtils, all read
 * when each call is made. Reboot and update replies always use the YKC processor, and fault
 * reports always use the YKC2 processor.
 */
package com.drarotor.androidtcu.platform.ykc.mesg

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import org.slf4j.LoggerFactory

object YkcFrameSengUtils {

    /**
     * Read once when the object is first initialised and never re-read, so a later change to the
     * platform type is not seen. Every protocol-branching method falls through without queuing
     * anything when this is neither YKC nor YKC2.
     */
    val protocolType: ProtocolType = ProtocolType.getPlatformType()

    /**
     * Passes gunIndex and gunStatus straight to the builder without checking them against the gun
     * list. The frame type HEARTBEAT_REQUEST is the same for both variants; only the processor and
     * its builder differ.
     */
    fun heartBeat(gunIndex:Int,gunStatus:Int){
        if (protocolType == ProtocolType.PROTOCOL_YKC)
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.HEARTBEAT_REQUEST,
                    byteArray = YkcFrameProcessor.messageBodyBuilder
                        .heartBeat(gunIndex, gunStatus )
                ))
        else if (protocolType== ProtocolType.PROTOCOL_YKC2) {
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.HEARTBEAT_REQUEST,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder
                        .heartBeat(gunIndex, gunStatus )
                ))
        }
    }

    /**
     * The gate below runs before the protocol check, so a blocked call returns without queuing
     * anything under either variant.
     */
    fun realTimeData(gunInfo: GunInfo,chargeParamEvent: ChargeParamEvent){
        // The check covers the gun passed in, or every gun in BC mode, where one VIN start drives
        // both guns. Such a VIN-started gun (chargeType 1) still charging or starting without
        // finished verification blocks its real-time data.
        val hasInChargingVin =  ChargeDataManager.gunInfoList.any {
            (it.id == gunInfo.id || ConfigInfo.isBcMode) && !it.vinStartComplete && it.chargeType == 1 && (it.status ==StatusData.ChargeStatusType.CHARGING || it.status ==StatusData.ChargeStatusType.STARTING) }
        // Worked case: BC mode is on, and gun 2 has chargeType 1, status CHARGING and
        // vinStartComplete false. A call for gun 1 is also suppressed, because isBcMode makes the
        // id test true for every gun in the list.
        if (hasInChargingVin) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("Vin 启动 未验证完成 不发送 充电中状态")
            // Nothing is queued and nothing is retried here. Data flows again only on a later call
            // made after vinStartComplete is set or the gun leaves STARTING/CHARGING.
            return
        }
        if (protocolType == ProtocolType.PROTOCOL_YKC)
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.REAL_TIME_DATA_REQUEST,
                    byteArray = YkcFrameProcessor.messageBodyBuilder
                        .realTimeData( gunInfo,chargeParamEvent )
                ))
        else if (protocolType== ProtocolType.PROTOCOL_YKC2) {
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.REAL_TIME_DATA_REQUEST,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder
                        .realTimeData( gunInfo,chargeParamEvent )
                ))
        }
    }

    /**
     * Picks one of four reply shapes from protocolType and ConfigInfo.isRemoteBcMode. Both
     * parallel branches read ChargeDataManager.mParallelChargeSeq, so that sequence must be stored
     * before this is called.
     */
    fun remoteStartResponse(transactionId: String, gunIndex: Int, result: Int, failureReason: Int){
        if (protocolType == ProtocolType.PROTOCOL_YKC) {
            // 并充模式下应答启动
            if (ConfigInfo.isRemoteBcMode) {
                // The main gun flag is derived from gunIndex: gun 1 gives 0, and any other index
                // gives 1. So gun 2 gives 1, and a gun 3 would also give 1.
                YkcFrameProcessor.sendTask(
                    NetworkTask.BusinessCommand(
                        frameType = BusinessType.REMOTE_BCSTART_CHARGING_RESPONSE,
                        byteArray = YkcFrameProcessor.messageBodyBuilder.remoteBCStartResponse(
                            MmkvUtils.getDeviceNumber(),
                            transactionId,
                            gunIndex,
                            result,
                            failureReason,
                            if (gunIndex == 1) 0 else 1,
                            ChargeDataManager.mParallelChargeSeq
                        )
                    )
                )
            } else {
                // gunIndex is 1-based here: gunIndex 1 reads gunInfoList[0]. Index 0 or an index
                // past the list size throws before anything is queued. The gun's tcuDischarge flag
                // switches the frame type to the discharging response, but the body is built the
                // same way.
                YkcFrameProcessor.sendTask(
                    NetworkTask.BusinessCommand(
                        frameType = if (ChargeDataManager.gunInfoList[gunIndex - 1].tcuDischarge) BusinessType.REMOTE_START_DISCHARGING_RESPONSE else BusinessType.REMOTE_START_CHARGING_RESPONSE,
                        byteArray = YkcFrameProcessor.messageBodyBuilder.remoteStartResponse(
                            MmkvUtils.getDeviceNumber(),
                            transactionId,
                            gunIndex,
                            result,
                            failureReason,
                        )
                    )
                )
            }
        }
        else if (protocolType == ProtocolType.PROTOCOL_YKC2){
            // 并充模式下应答启动
            if (ConfigInfo.isRemoteBcMode) {
                // This branch does not use the transactionId parameter; it encodes the gun's
                // stored orderNo instead, passing 16 as stringToBCD's second argument, and the
                // device number with 7. gunFlag is gunIndex-1, so gun 1 gives 0 and gun 2 gives 1,
                // agreeing with the YKC branch for those two guns only; gun 3 would give 2 here
                // and 1 there. Reading gunInfoList[gunIndex-1] throws for an index outside the
                // list.
                val hashMap = mapOf<String, Any>(
                    "transactionId" to DataFormatUtils.stringToBCD(ChargeDataManager.gunInfoList[gunIndex-1].orderNo, 16),
                    "pileId" to DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                    "gunNumber" to gunIndex.toByte(),
                    "startResult" to result,
                    "failReason" to failureReason,
                    "gunFlag" to gunIndex-1,
                    "parallelChargeSeq" to ChargeDataManager.mParallelChargeSeq
                )
                // YKC2 uses its own parallel reply type here, as remoteStartBCResponse does.
                Ykc2FrameProcessor.sendTask(
                    NetworkTask.BusinessCommand(
                        frameType = BusinessType.REMOTE_START_PARALLEL_REPLY,
                        byteArray = Ykc2FrameProcessor.messageBodyBuilder.remoteParallelChargeReply(hashMap)
                    ))
            }else {
                // Unlike the YKC branch, this branch does not read tcuDischarge. It always uses
                // REMOTE_START_CHARGING_RESPONSE2, so it also works without a gun list entry for
                // gunIndex.
                Ykc2FrameProcessor.sendTask(
                    NetworkTask.BusinessCommand(
                        frameType = BusinessType.REMOTE_START_CHARGING_RESPONSE2,
                        byteArray = Ykc2FrameProcessor.messageBodyBuilder.remoteStartResponse(
                            MmkvUtils.getDeviceNumber(),
                            transactionId,
                            gunIndex,
                            result,
                            failureReason,
                        )
                    ))
            }
        }
    }


    /**
     * Unlike remoteStartResponse, the caller supplies the main gun flag and parallel sequence. YKC2
     * answers with its parallel reply type, which holds code A3 there.
     */
    fun remoteStartBCResponse(transactionId: String, gunIndex: Int, result: Int, failureReason: Int, mainGunFlag: Int, parallelChargeSeq: ByteArray){
        // Reads no ChargeDataManager state; both branches forward the same seven values unchanged.
        // An out-of-range gunIndex therefore cannot throw here.
        if (protocolType == ProtocolType.PROTOCOL_YKC) {
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.REMOTE_BCSTART_CHARGING_RESPONSE,
                    byteArray = YkcFrameProcessor.messageBodyBuilder.remoteBCStartResponse(
                        MmkvUtils.getDeviceNumber(),
                        transactionId,
                        gunIndex,
                        result,
                        failureReason,
                        mainGunFlag,
                        parallelChargeSeq
                    )
                ))
        }
        else if (protocolType == ProtocolType.PROTOCOL_YKC2){
            // Built by the YKC2 builder's remoteBCStartResponse from positional arguments, not by
            // the map-based remoteParallelChargeReply that remoteStartResponse uses for the same
            // frame type.
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.REMOTE_START_PARALLEL_REPLY,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder.remoteBCStartResponse(
                        MmkvUtils.getDeviceNumber(),
                        transactionId,
                        gunIndex,
                        result,
                        failureReason,
                        mainGunFlag,
                        parallelChargeSeq
                    )
                ))
        }
    }

    /**
     * Both variants use REMOTE_STOP_CHARGING_RESPONSE and the same argument order, with the stored
     * device number first; only the processor and builder change. No gun-list lookup is made, so
     * gunIndex is not range-checked here.
     */
    fun remoteStopResponse(gunIndex: Int, result: Int, failureReason: Int){
        if (protocolType == ProtocolType.PROTOCOL_YKC) {
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
                    byteArray = YkcFrameProcessor.messageBodyBuilder.remoteStopResponse(
                        MmkvUtils.getDeviceNumber(),
                        gunIndex,
                        result,
                        failureReason
                    )
                )
            )
        }
        else if (protocolType == ProtocolType.PROTOCOL_YKC2){
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder.remoteStopResponse(
                        MmkvUtils.getDeviceNumber(),
                        gunIndex,
                        result,
                        failureReason
                    ))

            )
        }
    }

    /**
     * Has no protocolType check: it always goes through YkcFrameProcessor and its builder, even
     * when the platform is YKC2.
     */
    fun remoteRebootResponse(result: Int){
        YkcFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.REMOTE_RESTART_REPLY,
                byteArray = YkcFrameProcessor.messageBodyBuilder.remoteRebootResponse(
                    MmkvUtils.getDeviceNumber(),
                    result
                )
            ))
    }

    /**
     * Like remoteRebootResponse, this always uses YkcFrameProcessor whatever protocolType is,
     * tagged DEV_UPDATE_RESPONSE.
     */
    fun remoteUpdateResponse(result: Int){
        YkcFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                frameType = BusinessType.DEV_UPDATE_RESPONSE,
                byteArray = YkcFrameProcessor.messageBodyBuilder.remoteUpdateResponse(
                    MmkvUtils.getDeviceNumber(),
                    result
                )
            ))
    }

    //通用型主动请求
    fun proctiveStartRequest(gunIndex: Int, startMethod: Int, needPassword: Int,vinCode:String,cardNo:String){
        // The YKC variant uses PROACTIVE_START_CHARGING_REQUEST and the YKC2 variant uses
        // PROACTIVE_START_CHARGING_REQUEST2. vinCode and cardNo are passed on as given, so empty
        // strings reach the builder unchanged.
        if (protocolType == ProtocolType.PROTOCOL_YKC) {
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.PROACTIVE_START_CHARGING_REQUEST,
                    byteArray = YkcFrameProcessor.messageBodyBuilder.proctiveStartRequest(
                        gunIndex,
                        startMethod,
                        needPassword,
                        vinCode,
                        cardNo
                    ))
            )
        }
        else if (protocolType == ProtocolType.PROTOCOL_YKC2){
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.PROACTIVE_START_CHARGING_REQUEST2,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder.proctiveStartRequest(
                        gunIndex,
                        startMethod,
                        needPassword,
                        vinCode,
                        cardNo
                    )
                ))
        }
    }

    //开始充电完成上报
    fun startChargeCompleteComplete(transactionId: String, gunIndex: Int,statusData: StatusData){
        // Queues the handshake before the parameter configuration under both variants; YKC2 adds a
        // third start-complete post afterwards. The three sendTask calls enqueue in this order,
        // and each builds its body from the same statusData snapshot.
        if (protocolType == ProtocolType.PROTOCOL_YKC) {
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST,
                    byteArray = YkcFrameProcessor.messageBodyBuilder.bmsChargingHandshake(
                        transactionId,
                        gunIndex,
                        statusData
                    )
                ))

            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BMS_PARAMETER_CONFIGURATION,
                    byteArray = YkcFrameProcessor.messageBodyBuilder.bmsParamterConfiguraton(
                        transactionId,
                        gunIndex,
                        statusData
                    )
                ))

        }
        else if (protocolType == ProtocolType.PROTOCOL_YKC2){
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder.bmsChargingHandshake(
                        transactionId,
                        gunIndex,
                        statusData
                    ))
            )

            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BMS_PARAMETER_CONFIGURATION,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder.bmsParamterConfiguraton(
                        transactionId,
                        gunIndex,
                        statusData
                    ))
            )

            // The values are fixed: the start-complete post always reports startResult 0 and
            // failReason "-1", whatever statusData holds. failReason is a String here, while
            // remoteStartResponse's map carries it as an Int.
            val hashMap = mapOf<String, Any>(
                "startResult" to 0,
                "failReason" to "-1"
            )
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.START_COMPLETE_POST,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder.bmsStartCopplete(
                        hashMap,
                        transactionId,
                        gunIndex,
                        statusData
                    ))
            )
        }
    }

    //充电结束
    fun bmsChargingEnd(transactionId: String, gunIndex: Int,statusData: StatusData){
        // Queues a single BMS_CHARGING_END message with the same frame type under both variants.
        // No gun-list lookup or mode flag is consulted.
        if (protocolType == ProtocolType.PROTOCOL_YKC) {
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BMS_CHARGING_END,
                    byteArray = YkcFrameProcessor.messageBodyBuilder.bmsChargingEnd(
                        transactionId,
                        gunIndex,
                        statusData
                    )
                ))
        }
        else if (protocolType == ProtocolType.PROTOCOL_YKC2) {
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BMS_CHARGING_END,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder.bmsChargingEnd(
                        transactionId,
                        gunIndex,
                        statusData
                    )
                ))
        }
    }

    //充电过程中上报
    fun bmsChargingProcess(transactionId: String, gunIndex: Int,statusData: StatusData){
        // Sends two messages per call. YKC queues the process message and then the process info
        // message.
        if (protocolType == ProtocolType.PROTOCOL_YKC) {
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BMS_CHARGING_PROCESS,
                    byteArray = YkcFrameProcessor.messageBodyBuilder.bmsChargingProcess(
                        transactionId,
                        gunIndex,
                        statusData
                    )
                ))

            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BMS_CHARGING_PROCESS_INFO,
                    byteArray = YkcFrameProcessor.messageBodyBuilder.bmsChargingProcessInfo(
                        transactionId,
                        gunIndex,
                        statusData
                    )
                ))
        }
        else if (protocolType == ProtocolType.PROTOCOL_YKC2) {
            // The YKC2 order is the reverse of YKC: process info is queued first, then the process
            // message.
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BMS_CHARGING_PROCESS_INFO,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder.bmsChargingProcessInfo(
                        transactionId,
                        gunIndex,
                        statusData
                    ))
            )

            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BMS_CHARGING_PROCESS,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder.bmsChargingProcess(
                        transactionId,
                        gunIndex,
                        statusData
                    ))
            )
        }
    }

    /**
     * The stored device number is prepended to cardNo and updateResult; the frame type
     * BALANCE_UPDATE_RESPONSE is shared by both variants.
     */
    fun balanceUpdateResponse(cardNo:String,updateResult: Int){
        if (protocolType == ProtocolType.PROTOCOL_YKC) {
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BALANCE_UPDATE_RESPONSE,
                    byteArray = YkcFrameProcessor.messageBodyBuilder.balanceUpdateResponse(
                        MmkvUtils.getDeviceNumber(),
                        cardNo,
                        updateResult
                    )
                ))
        }
        else if (protocolType == ProtocolType.PROTOCOL_YKC2) {
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.BALANCE_UPDATE_RESPONSE,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder.balanceUpdateResponse(
                        MmkvUtils.getDeviceNumber(),
                        cardNo,
                        updateResult
                    )
                ))
        }
    }

    /**
     * Skips any record whose chaSerialNumber contains "admin" or whose startMode equals "02". For
     * example, a record with startMode "02" returns before the protocol check, so nothing is
     * queued under either variant.
     */
    fun uploadTransactionRecord(info: ChargeRecordInfo){
        if((info.chaSerialNumber.contains("admin") || info.startMode == "02"))
            return
        if (protocolType == ProtocolType.PROTOCOL_YKC)
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.TRANSACTION_RECORD_REQUEST,
                    byteArray = YkcFrameProcessor.messageBodyBuilder
                        .uploadTransactionRecord(info)
                ))
        else if (protocolType == ProtocolType.PROTOCOL_YKC2) {
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.TRANSACTION_RECORD_REQUEST,
                    byteArray = Ykc2FrameProcessor.messageBodyBuilder
                        .uploadTransactionRecord(info)
                ))
        }
    }

    // connectorIdx 为 0 时对所有枪上报
    fun sendFault(happen:Boolean,code: Int,connectorIdx:Int){
        // Always uses Ykc2FrameProcessor, with no protocolType check. happen selects the fault
        // post when true and the reset post when false. A connectorIdx of 0 fans out to one
        // message per gun using each gun's id; for example, guns with ids 1 and 2 give two
        // messages with the same code. A nonzero connectorIdx is sent as given without being
        // checked against the gun list.
        if (happen){
            if (connectorIdx == 0){
                for (g in ChargeDataManager.gunInfoList) {
                    Ykc2FrameProcessor.sendTask(
                        NetworkTask.BusinessCommand(
                            frameType = BusinessType.TOTAL_FAULT_EVT_POST,
                            byteArray = Ykc2FrameProcessor.messageBodyBuilder.deviceFaultReport(code, g.id)
                        ))
                }
            }
            else{
                Ykc2FrameProcessor.sendTask(
                    NetworkTask.BusinessCommand(
                        frameType = BusinessType.TOTAL_FAULT_EVT_POST,
                        byteArray = Ykc2FrameProcessor.messageBodyBuilder.deviceFaultReport(code, connectorIdx)
                    ))
            }
        }
        else{
            // This mirrors the fault branch, sending the same per-gun fan-out for connectorIdx 0
            // but with the reset builder and frame type. An empty gun list queues nothing.
            if (connectorIdx == 0){
                for (g in ChargeDataManager.gunInfoList) {
                    Ykc2FrameProcessor.sendTask(
                        NetworkTask.BusinessCommand(
                            frameType = BusinessType.TOTAL_FAULT_RESET_EVT_POST,
                            byteArray = Ykc2FrameProcessor.messageBodyBuilder.deviceFaultResetReport(code, g.id))
                    )
                }
                
            }
            else{
                Ykc2FrameProcessor.sendTask(
                    NetworkTask.BusinessCommand(
                        frameType = BusinessType.TOTAL_FAULT_RESET_EVT_POST,
                        byteArray = Ykc2FrameProcessor.messageBodyBuilder.deviceFaultResetReport(code, connectorIdx))
                    )
            }
        }
    }

}
