/*
 * Decodes a platform frame asking the pile to start discharging, and acts on it. The MagicField
 * orders and sizes lay the body out as 44 bytes: a 16-byte trade number, 7-byte pile code, 1-byte
 * gun, 8-byte logical card, 8-byte physical card and 4-byte balance. processorResponseData first
 * refuses frames meant for another pile. Otherwise it builds a YkcRemoteStartEvent and hands it to
 * remoteStartEvent. That method starts the session when the gun is READY, and otherwise replies
 * with a failure code chosen from the gun's status in remoteStartFault.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import android.annotation.SuppressLint

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 功能描述：远程启动放电
 */
class RemoteStartDisChargingRequest(
    @MagicField(
        order = 1,
        size = 16
    ) var transactionId: ByteArray = ByteArray(0),//交易流水号
    @MagicField(order = 2, size = 7) var pileId: ByteArray = ByteArray(0),//桩编号
    @MagicField(order = 3, size = 1) var gunIndex: Byte = 0,//枪号
    @MagicField(order = 4, size = 8) var cardNumber: ByteArray = ByteArray(0),//逻辑卡号
    @MagicField(
        order = 5,
        size = 8
    ) var physicalCardNumber: ByteArray = ByteArray(0),//物理卡号
    @MagicField(order = 6, size = 4) var accountBalance: ByteArray = ByteArray(0)//账户余额
) : BaseMagic() {

    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val tradeNo = DataFormatUtils.bcdToString(transactionId) //交易流水号

        val pileCode = DataFormatUtils.bcdToString(pileId) //桩编号
        // The BCD pile code must equal the stored device number. If it does not, the request is
        // refused with result 0 and failure reason 1, tagged with the local device number rather
        // than the frame's, and no gun state is touched.
        if (pileCode != MmkvUtils.getDeviceNumber()) {
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.REMOTE_START_CHARGING_RESPONSE,
                    byteArray = messageBody.remoteStartResponse(
                        MmkvUtils.getDeviceNumber(),
                        tradeNo,
                        gunIndex.toInt(),
                        result = 0,
                        failureReason = 1
                    )
                )
            )
            return
        }
        //枪号
        val gunCode = gunIndex.toInt()
        //账户余额
        val account =
            DataFormatUtils.getAmountOffset(
                DataFormatUtils.byteArrayToDoubleData(accountBalance, 2)
            )
        //物理卡号
        val cardNo = DataFormatUtils.bytesToHexString(physicalCardNumber)
        // Only the gun, trade number, offset balance and physical card hex go into the event; the
        // logical card number is read only by printValues.
        remoteStartEvent(
            YkcRemoteStartEvent(
                gunCode,
                tradeNo,
                account,
                cardNo
            )
        )
    }

    override fun printValues(): String {
        // The balance shown here is the raw two-decimal value, without the getAmountOffset step
        // used when building the event.
        return ("远程启动放电===\n"
                + "桩编号: " + DataFormatUtils.bcdToString(pileId) + "\n"
                + "交易流水号: " + DataFormatUtils.bcdToString(transactionId) + "\n"
                + "枪号: " + gunIndex + "\n"
                + "逻辑卡号: " + DataFormatUtils.bytesToHexString(cardNumber) + "\n"
                + "物理卡号: " + DataFormatUtils.bytesToHexString(physicalCardNumber) + "\n"
                + "账户余额: " + DataFormatUtils.byteArrayToDoubleData(accountBalance, 2) + "\n"
                )

    }

    /*
         远程启动放电请求
     */
    fun remoteStartEvent(
        event: YkcRemoteStartEvent
    ) {
        // Gun numbers are 1-based, so gun 1 maps to list slot 0.
        val index = event.gunIndex - 1
        val orderNo = event.orderNo
        // Gun 0 gives index -1, and a gun past the list end gives an index out of range; either
        // way getOrNull yields null and the request ends with no reply.
        val gunInfo = ChargeDataManager.getGunInfoList().getOrNull(index) ?: return
        if (gunInfo.status == ChargeStatusType.READY) {
            // Only the READY path marks the gun for discharge; the fault path leaves tcuDischarge
            // as it was.
            gunInfo.tcuDischarge = true
            ChargeDataManager.ykcStartCharge(event)
        } else {
            // 状态不是READY
            remoteStartFault(gunInfo, orderNo, event.gunIndex, event)
        }
    }


    fun remoteStartFault(
        gunInfo: GunInfo,
        orderNo: String,
        gunIndex: Int,
        event: YkcRemoteStartEvent,
    ) {
        // Any status not listed falls through to failure reason 0. The result field sent below is
        // 0 in every case.
        val failureCode = when (gunInfo.status) {
            ChargeStatusType.IDLE -> 5
            ChargeStatusType.FAULT -> 3
            ChargeStatusType.OFFLINE -> 4
            ChargeStatusType.STOPPING,
            ChargeStatusType.STOPPED,
            ChargeStatusType.CHARGING,
            -> 2

            else -> 0
        }
        // The reply is sent on an IO coroutine that is not awaited, so startGunStatusTime may run
        // before the frame goes out.
        CoroutineScope(Dispatchers.IO).launch {
            YkcFrameSengUtils.remoteStartResponse(orderNo, gunIndex, 0, failureCode)
        }
        ChargeLogicManager.startGunStatusTime(event)

    }


}
