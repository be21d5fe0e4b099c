/*
 * Sends XinLv platform messages: each function builds a message body with messageBodyBuilder,
 * wraps it with its BusinessType in an XinlvNetworkTask.BusinessCommand and hands it to
 * XInLvFrameProcessor.sendTask, so no frame bytes are built or written here. The responses to
 * remote start, remote stop and balance update add the device number read from MmkvUtils. Two
 * senders, realTimeData and bmsChargingProcess, first scan the shared gun list from
 * ChargeDataManager and send nothing while a VIN-started charge is not yet verified. Where one
 * call sends several commands, they are queued in the order of their sendTask calls.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.xinlv.mesg.XInLvFrameProcessor.messageBodyBuilder
import com.drarotor.androidtcu.platform.xinlv.task.XinlvNetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils

import java.io.IOException

import org.slf4j.LoggerFactory

object XinLvFrameSengUtils {
    /**
     * Queues a heartbeat request, and both builder arguments are passed as 0 on every call.
     */
    fun heartBeat() {
        XInLvFrameProcessor.sendTask(
            XinlvNetworkTask.BusinessCommand(
                BusinessType.HEARTBEAT_REQUEST,
                messageBodyBuilder.heartBeat(0, 0)
            )
        );
    }

    fun realTimeData(gunInfo: GunInfo, chargeParamEvent: ChargeParamEvent) {
        val gunInfoList: List<GunInfo> = ChargeDataManager.getGunInfoList();
        // Looks at every gun, not only the one passed in. A single gun with chargeType 1, status
        // CHARGING or STARTING and vinStartComplete still false blocks real-time data for all
        // guns. For example, gun 2 starting by VIN also suppresses the report for gun 1.
        val chargingGunInfo =
            gunInfoList.firstOrNull { it -> !it.vinStartComplete && it.chargeType == 1&&(it.status== StatusData.ChargeStatusType.CHARGING||it.status== StatusData.ChargeStatusType.STARTING)  };
        if (chargingGunInfo != null) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("Vin 启动 未验证完成 不发送 充电中状态")
            // Returns without queuing anything, so this report is dropped rather than delayed
            // until verification completes.
            return;
        }
        XInLvFrameProcessor.sendTask(
            XinlvNetworkTask.BusinessCommand(
                BusinessType.REAL_TIME_DATA_REQUEST,
                messageBodyBuilder.realTimeData(
                    gunInfo, chargeParamEvent
                )
            )
        );
    }

    fun terminalAndBatteryStatus() {
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.TERMINAL_STATUS_REQUEST,
                    messageBodyBuilder.terminalStatus()
                )
            )
    }

    /**
     * Answers a remote start with the device number first, followed by the caller's transactionId,
     * gun index, result and start type, in that builder order.
     */
    fun remoteStartResponse(
        transactionId: String,
        gunIndex: Int,
        result: Int,
        startType: Int
    ) {
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.REMOTE_START_CHARGING_RESPONSE,
                    messageBodyBuilder.remoteStartResponse(
                        MmkvUtils.getDeviceNumber(),
                        transactionId,
                        gunIndex,
                        result,
                        startType
                    )
                )
            )
    }

    @Throws(IOException::class)
    fun remoteStopResponse(
        gunIndex: Int,
        result: Int,
        failureReason: Int
    ) {
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
                    messageBodyBuilder.remoteStopResponse(
                        MmkvUtils.getDeviceNumber(),
                        gunIndex,
                        result,
                        failureReason
                    )
                )
            )
    }

    /**
     * Unlike the responses, proactive start requests carry no device number from MmkvUtils. The
     * caller supplies every field: gun, start method, password flag, VIN and card number.
     */
    fun proctiveVinStartRequest(
        gunIndex: Int,
        startMethod: Int,
        needPassword: Int,
        vinCode: String,
        cardNo: String
    ) {
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.PROACTIVE_START_CHARGING_REQUEST,
                    messageBodyBuilder.proctiveStartRequest(
                        gunIndex, startMethod, needPassword, vinCode, cardNo
                    )
                )
            )
    }

    fun proctiveCardStartRequest( gunIndex: Int, cardNo: String) {
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.CARD_START_CHARGING_REQUEST,
                    messageBodyBuilder.proctiveCardStartRequest(
                        gunIndex, cardNo
                    )
                )
            )
    }

    /**
     * tradeTime is passed through as raw bytes, so the caller owns its encoding and length.
     */
    fun serviceTypeApplyRequest(cardNo: String, startType: Byte, tradeTime: ByteArray) {
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.CARD_START_SERVER_REQUEST,
                    messageBodyBuilder.serviceTypeApplyRequest(
                        cardNo, startType, tradeTime
                    )
                )
            )
    }


    /**
     * Sends two frames for one event. The BMS handshake is queued first and the parameter
     * configuration second, and both are built from the same transactionId, gunIndex and
     * statusData.
     */
    fun startChargeCompleteComplete(transactionId: String, gunIndex: Int, statusData: StatusData) {
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST,
                    messageBodyBuilder.bmsChargingHandshake(transactionId, gunIndex, statusData)
                )
            )
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.BMS_PARAMETER_CONFIGURATION,
                    messageBodyBuilder.bmsParamterConfiguraton(transactionId, gunIndex, statusData)
                )
            )
    }

    fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData) {
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.BMS_CHARGING_END,
                    messageBodyBuilder.bmsChargingEnd(transactionId, gunIndex, statusData)
                )
            )
    }

    /**
     * Applies the same VIN-verification gate as realTimeData. It then queues parameter
     * configuration, charging process and charging end, so each pass repeats the configuration and
     * end data alongside the process frame.
     */
    fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData) {

        val gunInfoList: List<GunInfo> = ChargeDataManager.getGunInfoList();
        val chargingGunInfo =
            gunInfoList.firstOrNull { it -> !it.vinStartComplete && it.chargeType == 1&&(it.status== StatusData.ChargeStatusType.CHARGING||it.status== StatusData.ChargeStatusType.STARTING) };
        if (chargingGunInfo != null) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("Vin 启动 未验证完成 不发送 充电中状态")
            return;
        }
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.BMS_PARAMETER_CONFIGURATION,
                    messageBodyBuilder.bmsParamterConfiguraton(transactionId, gunIndex, statusData)
                )
            )

        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.BMS_CHARGING_PROCESS,
                    messageBodyBuilder.bmsChargingProcess(transactionId, gunIndex, statusData)
                )
            )

        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.BMS_CHARGING_END,
                    messageBodyBuilder.bmsChargingEnd(transactionId, gunIndex, statusData)
                )
            )

    }

    /**
     * Like the other responses, it carries the device number from MmkvUtils ahead of the card
     * number and the update result.
     */
    fun balanceUpdateResponse(cardNo: String, updateResult: Int) {
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.BALANCE_UPDATE_RESPONSE,
                    messageBodyBuilder.balanceUpdateResponse(
                        MmkvUtils.getDeviceNumber(),
                        cardNo,
                        updateResult
                    )
                )
            )
    }

    fun uploadTransactionRecord(info: ChargeRecordInfo) {
        // Records whose chaSerialNumber contains the text admin are never uploaded. The check is
        // case-sensitive, so a serial containing ADMIN is still sent.
        if (info.chaSerialNumber.contains("admin")) {
            return;
        }
        XInLvFrameProcessor
            .sendTask(
                XinlvNetworkTask.BusinessCommand(
                    BusinessType.TRANSACTION_RECORD_REQUEST,
                    messageBodyBuilder.uploadTransactionRecord(info)
                )
            )
    }
}
