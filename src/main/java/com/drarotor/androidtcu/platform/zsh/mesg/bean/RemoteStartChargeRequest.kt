/*
 * Parses a remote start-charge command and decides whether this pile accepts it. The fields are
 * filled in the order and byte sizes given by their MagicField annotations. processorResponseData
 * then decodes the BCD transaction and pile numbers, the balance and the physical card number as
 * hex. A command for another pile is refused at once. Otherwise remoteStartEvent checks the gun: a
 * READY gun gets a success reply and charging starts through ChargeDataManager, and any other
 * status goes to remoteStartFault, which maps the status to a failure code and replies from an IO
 * coroutine.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import android.annotation.SuppressLint
import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameProcessor
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.platform.zsh.task.ZshNetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoteStartChargeRequest constructor(
    @MagicField(order = 1, size = 16) var transactionId: ByteArray = ByteArray(0),//交易流水号
    @MagicField(order = 2, size = 7) var pileId: ByteArray = ByteArray(0),//桩编号
    @MagicField(order = 3, size = 1) var gunIndex: Byte = 0,//枪号
    @MagicField(order = 4, size = 8) var cardNumber: ByteArray = ByteArray(0),//逻辑卡号
    @MagicField(order = 5, size = 8) var physicalCardNumber: ByteArray = ByteArray(0),//物理卡号
    @MagicField(order = 6, size = 4) var accountBalance: ByteArray = ByteArray(0), /*账户余额*/
    @MagicField(order = 7, size = 2) var maxPower: ByteArray = ByteArray(0)    //最大允许功率
) : BaseMagic() {
    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // Base handling runs before any of this object's fields are decoded.
        super.processorResponseData(messageBody, frame)
        // 0.枪号
        val index = gunIndex
        // 1.订单号
        val orderNumber = DataFormatUtils.bcdToString(transactionId)
        // 2.余额
        val balanceDouble = DataFormatUtils.byteArrayToDoubleData(accountBalance, 2)
        // The balance goes through getAmountOffset before it is placed in the event, while
        // printValues logs the value without that step.
        val balance = DataFormatUtils.getAmountOffset(balanceDouble)
        // 3.桩号
        val ykcDeviceNumer = DataFormatUtils.bcdToString(pileId)
        // 5.物理卡号
        val realCardNo = DataFormatUtils.bytesToHexString(physicalCardNumber)

        // A pile number that differs from the stored device number is refused with result 0 and
        // failure reason 1. The reply carries the local device number, and no start event is
        // raised.
        if (ykcDeviceNumer != MmkvUtils.getDeviceNumber()) {
            // 其他桩的订单
            ZshFrameProcessor.sendTask(
                ZshNetworkTask.BusinessCommand(
                    frameType = BusinessType.REMOTE_START_CHARGING_RESPONSE,
                    byteArray = messageBody.remoteStartResponse(
                        pileId = MmkvUtils.getDeviceNumber(),
                        transactionId = orderNumber,
                        gunIndex = gunIndex.toInt(),
                        result = 0,
                        failureReason = 1
                    )
                )
            )
            return
        }

        // 桩的订单
        remoteStartEvent(
            YkcRemoteStartEvent(
                gunIndex = index.toInt(),
                orderNo = orderNumber,
                accountBalance = balance,
                cardNumber = realCardNo
            )
        )
    }

    /**
     * Turns the 1-based gun number from the event into a list index, so gun 1 gives index 0; with
     * two guns, only gun numbers 1 and 2 pass the range check below.
     */
    fun remoteStartEvent(event: YkcRemoteStartEvent) {
        val index = event.gunIndex - 1
        val orderNo = event.orderNo
        // A gun number outside gunInfoList, including 0, gets result 0 with failure reason 1 and
        // nothing further happens.
        if (index !in ChargeDataManager.gunInfoList.indices) {
            ZshFrameProcessor.sendTask(
                ZshNetworkTask.BusinessCommand(
                    frameType = BusinessType.REMOTE_START_CHARGING_RESPONSE,
                    byteArray = ZshFrameProcessor.messageBodyBuilder.remoteStartResponse(
                        pileId = MmkvUtils.getDeviceNumber(),
                        transactionId = orderNo,
                        gunIndex = gunIndex.toInt(),
                        result = 0,
                        failureReason = 1
                    )
                )
            )
            return
        }
        // Only a READY gun is accepted, and every reply here takes its gun number from this
        // object's gunIndex field rather than from the event.
        if (ChargeDataManager.gunInfoList[index].status == StatusData.ChargeStatusType.READY) {
            ZshFrameProcessor.sendTask(
                ZshNetworkTask.BusinessCommand(
                    frameType = BusinessType.REMOTE_START_CHARGING_RESPONSE,
                    byteArray = ZshFrameProcessor.messageBodyBuilder.remoteStartResponse(
                        pileId = MmkvUtils.getDeviceNumber(),
                        transactionId = orderNo,
                        gunIndex = gunIndex.toInt(),
                        result = 1,
                        failureReason = 1
                    )
                )
            )
            // The success reply (result 1) is handed to sendTask before ykcStartCharge is called.
            ChargeDataManager.ykcStartCharge(event)
        } else {
            // Every status other than READY is reported as a failure, with a reason that depends
            // on the status.
            remoteStartFault(
                gunInfo = ChargeDataManager.gunInfoList[index],
                orderNo = orderNo,
                event.gunIndex
            )
        }

    }

    /**
     * 返回远程启动充电命令回复【远程启动失败】
     *
     * @param gunInfo    枪的信息
     * @param orderNo    订单编号
     * @param gunIndex   订单枪号
     */
    fun remoteStartFault(gunInfo: GunInfo, orderNo: String, gunIndex: Int) {
        // Starts at 0, which stays as the reason for any status not listed below.
        var failReason = 0
        when (gunInfo.status) {
            // CHARGING, STOPPED and STOPPING all share reason 2; FAULT gives 3, OFFLINE 4 and IDLE
            // 5.
            StatusData.ChargeStatusType.CHARGING, StatusData.ChargeStatusType.STOPPED, StatusData.ChargeStatusType.STOPPING -> failReason =
                2

            StatusData.ChargeStatusType.FAULT -> failReason = 3
            StatusData.ChargeStatusType.OFFLINE -> failReason = 4
            StatusData.ChargeStatusType.IDLE -> failReason = 5
            else -> {}
        }
        // The reply is sent from a new IO-dispatcher coroutine, so this method returns without
        // waiting for it. This path goes through ZshFrameSengUtils and passes no pile number.
        CoroutineScope(Dispatchers.IO).launch {
            ZshFrameSengUtils.remoteStartResponse(
                transactionId = orderNo,
                gunIndex = gunIndex.toInt(),
                result = 0,
                failureReason = failReason
            )
        }
    }

    override fun printValues(): String {
        // Builds multi-line log text in which the balance is printed as decoded and maxPower is
        // read with byteArrayToIntLE.
        return "远程启动充电===\n" + "桩编号: " + DataFormatUtils.bcdToString(pileId) + "\n" + "交易流水号: " + DataFormatUtils.bcdToString(transactionId) + "\n" + "枪号: " + gunIndex.toInt() + "\n" + "逻辑卡号: " + DataFormatUtils.bytesToHexString(cardNumber) + "\n" + "物理卡号: " + DataFormatUtils.bytesToHexString(physicalCardNumber) + "\n" + "账户余额: " + DataFormatUtils.byteArrayToDoubleData(accountBalance, 2) + "\n" + "最大允许功率: " + DataFormatUtils.byteArrayToIntLE(maxPower) + "\n"
    }
}
