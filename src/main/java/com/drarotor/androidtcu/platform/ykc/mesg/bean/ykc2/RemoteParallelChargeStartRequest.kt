/*
 * Decodes a remote parallel-charge start command whose fields are laid out by MagicField order and
 * byte size, then acts on it in processorResponseData after the base class has handled the frame.
 * A command for another pile number is answered at once with a start response. Otherwise the
 * decoded order, gun, balance and physical card go into remoteStartEvent. That method starts
 * parallel charging only when the first two entries of ChargeDataManager.gunInfoList are both
 * READY, and otherwise reports a non-ready gun's status through remoteStartFault.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import android.annotation.SuppressLint
import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @ 类描述: 远程启动并充充电
 */
class RemoteParallelChargeStartRequest(
    /**
     * 充电订单号
     */
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(),

    /**
     * 硬件平台标识
     */
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    /**
     * 枪号
     */
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0x00,

    /**
     * 逻辑卡号
     */
    @MagicField(order = 4, size = 8)
    var cardNumber: ByteArray = byteArrayOf(),

    /**
     *物理卡号
     */
    @MagicField(order = 5, size = 8)
    var physicalCardNumber: ByteArray = byteArrayOf(),

    /**
     * 余额
     */
    @MagicField(order = 6, size = 4)
    var accountBalance: ByteArray = byteArrayOf(),

    /**
     * 并充序号
     */
    @MagicField(order = 9, size = 6)
    var parallelChargeSeq: ByteArray = ByteArray(6)
) : BaseMagic() {

    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // The base handling runs before any field is read here.
        super.processorResponseData(messageBody, frame)
        val gunIndex = gunIndex
        // The order number and pile number are BCD-decoded to strings so they can be compared with
        // the stored device number and carried in the event.
        val transactionId = DataFormatUtils.bcdToString(transactionId)
        // The balance is decoded with 2 as the second argument, then passed through
        // getAmountOffset; the event carries that adjusted value, not the raw one.
        val accountBalance = DataFormatUtils.byteArrayToDoubleData(accountBalance, 2)
        val d = DataFormatUtils.getAmountOffset(accountBalance)
        val pileId = DataFormatUtils.bcdToString(pileId)
        val physicalCardIdString = DataFormatUtils.bytesToHexString(physicalCardNumber)
        // A mismatch ends processing here: the reply uses this.gunIndex and the raw
        // parallelChargeSeq, and no start event is raised.
        if (pileId != MmkvUtils.getDeviceNumber()) {//桩编号不正确
            YkcFrameSengUtils.remoteStartBCResponse(
                transactionId,
                this.gunIndex.toInt(),
                0,
                1,
                if (this.gunIndex == 0x01.toByte()) 0 else 1,//第一把枪为1 第二把枪为0
                parallelChargeSeq
            )
            return
        }
        remoteStartEvent(
            YkcRemoteStartEvent(
                gunIndex.toInt(), transactionId, d, physicalCardIdString
            )
        )
    }

    /**
     * 远程启动并充电
     */
    fun remoteStartEvent(event: YkcRemoteStartEvent) {
        val orderNo = event.orderNo
        // Both guns must be READY; the check reads indices 0 and 1 directly, so gunInfoList needs
        // at least two entries.
        if (ChargeDataManager.gunInfoList[0].status == StatusData.ChargeStatusType.READY && ChargeDataManager.gunInfoList[1].status == StatusData.ChargeStatusType.READY) {//两把枪同时可以充电 并充开启
            // The flags move from local to remote parallel mode, and the sequence is stored,
            // before ykcStartCharge runs, so the start sees them.
            ConfigInfo.isBcMode = false
            ConfigInfo.isRemoteBcMode = true
            ChargeDataManager.mParallelChargeSeq = parallelChargeSeq
            ChargeDataManager.ykcStartCharge(event)
        } else {
            // Only one gun is reported: gun 0 when it is not READY, even if gun 1 is not READY
            // either. The else-if is reached only when gun 0 is READY, so it then reports gun 1.
            if (ChargeDataManager.gunInfoList[0].status != StatusData.ChargeStatusType.READY) {
                remoteStartFault(ChargeDataManager.gunInfoList[0], orderNo, event.gunIndex)
            } else if (ChargeDataManager.gunInfoList[1].status != StatusData.ChargeStatusType.READY) {
                remoteStartFault(ChargeDataManager.gunInfoList[1], orderNo, event.gunIndex)
            }
        }
    }

    fun remoteStartFault(gunInfo: GunInfo, orderNo: String, gunIndex: Int) {
        // Example: a CHARGING, STOPPED or STOPPING gun gives code 2, FAULT gives 3, OFFLINE 4,
        // IDLE 5, and any other status, including READY, gives 0.
        val gunCode = when (gunInfo.status) {
            StatusData.ChargeStatusType.FAULT    -> 3
            StatusData.ChargeStatusType.CHARGING -> 2
            StatusData.ChargeStatusType.STOPPED  -> 2
            StatusData.ChargeStatusType.STOPPING -> 2
            StatusData.ChargeStatusType.OFFLINE  -> 4
            StatusData.ChargeStatusType.IDLE     -> 5
            else                                 -> 0
        }
        // The fault reply is sent on the IO dispatcher in a new scope, so remoteStartFault returns
        // before the frame goes out; the mismatched-pile reply is sent on the calling thread
        // instead.
        CoroutineScope(Dispatchers.IO).launch {
            // The response carries the gunIndex from the event, not the index of the gun whose
            // status caused the failure.
            YkcFrameSengUtils.remoteStartBCResponse(
                orderNo,
                gunIndex,
                0,
                gunCode,
                if (gunIndex == 1) 0 else 1,//第一把枪为1 第二把枪为0
                parallelChargeSeq
            )
        }
    }

    /**
     * Each field is shown in the form used elsewhere: BCD for pile, order and sequence, hex for
     * card numbers, and the balance without the amount offset.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("远程启动并充充电===\n")
        sb.append("桩编号: ").append(DataFormatUtils.bcdToString(pileId)).append("\n")
        sb.append("交易流水号: ").append(DataFormatUtils.bcdToString(transactionId)).append("\n")
        sb.append("枪号: ").append(gunIndex.toInt()).append("\n")
        sb.append("逻辑卡号: ").append(DataFormatUtils.bytesToHexString(cardNumber)).append("\n")
        sb.append("物理卡号: ").append(DataFormatUtils.bytesToHexString(physicalCardNumber))
            .append("\n")
        sb.append("账户余额: ").append(DataFormatUtils.byteArrayToDoubleData(accountBalance, 2))
            .append("\n")
        sb.append("并充序号: ").append(DataFormatUtils.bcdToString(parallelChargeSeq))
            .append("\n")
        return sb.toString()
    }
}
