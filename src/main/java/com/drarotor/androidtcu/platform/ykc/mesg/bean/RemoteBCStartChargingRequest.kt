/*
 * Decodes a remote parallel-charging start request and answers it. The fields are filled in
 * MagicField order. processorResponseData checks the pile number first. If the number does not
 * match this device, it sends a reply straight away. Otherwise it builds a YkcRemoteStartEvent for
 * remoteStartEvent, which starts charging only when both entries of ChargeDataManager.gunInfoList
 * are READY. In any other case remoteStartFault turns the status of the first gun that is not
 * READY into a reply code. printValues renders the decoded fields as text.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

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
 * 远程启动请求
 */
class RemoteBCStartChargingRequest : BaseMagic{

    /**
     * 交易流水号
     */
    @MagicField(order = 1, size = 16)
    var transactionId = byteArrayOf()

    /**
     * 桩编号
     */
    @MagicField(order = 2, size = 7)
    var pileId = byteArrayOf()

    /**
     * 枪口号
     */
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0

    /**
     * 逻辑卡号
     */
    @MagicField(order = 4, size = 8)
    var cardNumber = byteArrayOf()

    /**
     * 物理卡号
     */
    @MagicField(order = 5, size = 8)
    var physicalCardNumber = byteArrayOf()

    /**
     * 账户余额
     */
    @MagicField(order = 6, size = 4)
    var accountBalance = byteArrayOf()


    /**
     * 并充序号
     */
    @MagicField(order = 9, size = 6)
    var parallelChargeSeq = ByteArray(6)

    /**
     * Leaves each field at its default: gunIndex 0, empty arrays, and six zero bytes for
     * parallelChargeSeq.
     */
    constructor()

    constructor(
        transactionId: ByteArray,
        pileId: ByteArray,
        gunIndex: Byte,
        cardNumber: ByteArray,
        physicalCardNumber: ByteArray,
        accountBalance: ByteArray,
        parallelChargeSeq: ByteArray
    ) {
        this.transactionId = transactionId
        this.pileId = pileId
        this.gunIndex = gunIndex
        this.cardNumber = cardNumber
        this.physicalCardNumber = physicalCardNumber
        this.accountBalance = accountBalance
        this.parallelChargeSeq = parallelChargeSeq
    }


    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val index = gunIndex
        val transactionNumber = DataFormatUtils.bcdToString(transactionId)

        // The balance is read with the argument 2 and then passed through getAmountOffset, unlike
        // the raw value that printValues shows.
        val accountBalance = DataFormatUtils.getAmountOffset(DataFormatUtils.byteArrayToDoubleData(accountBalance,2))

        //判断桩号是否为本桩设备
        if (DataFormatUtils.bcdToString(pileId) != MmkvUtils.getDeviceNumber()) {
            // Gun 1 maps to 0 and every other value maps to 1, so gunIndex 2 or 0 both give 1.
            val ykcIndex = if (gunIndex.toInt() == 1) 0 else 1
            // This reply is sent on the calling thread with the fixed arguments 0 and 1, while
            // replies from remoteStartFault go through a coroutine.
            YkcFrameSengUtils.remoteStartBCResponse(
                transactionNumber,
                index.toInt(),
                0,
                1,
                ykcIndex,
                parallelChargeSeq
            )
        } else {
            //获取物理卡号
            val physicalCardNumber = DataFormatUtils.bytesToHexString(physicalCardNumber)
            // The physical card number is passed as hex, while the transaction number is decoded
            // as BCD.
            remoteStartEvent(
                YkcRemoteStartEvent(
                    index.toInt(),
                    transactionNumber,
                    accountBalance,
                    physicalCardNumber
                )
            )
        }
    }


    /**
     * Needs gunInfoList to hold at least two entries, because indexes 0 and 1 are read directly.
     */
    fun remoteStartEvent(ykcRemoteStartEvent: YkcRemoteStartEvent) {
        val orderNo = ykcRemoteStartEvent.orderNo
        //枪口状态是否允许已经做了检测处理
        if (ChargeDataManager.gunInfoList[0].status === StatusData.ChargeStatusType.READY && ChargeDataManager.gunInfoList[1].status === StatusData.ChargeStatusType.READY) {
            // Both mode flags and mParallelChargeSeq are assigned before ykcStartCharge is called,
            // so they are already set when charging starts.
            ConfigInfo.isBcMode = false
            ConfigInfo.isRemoteBcMode = true

            //远程启动并充
            ChargeDataManager.mParallelChargeSeq = parallelChargeSeq
            ChargeDataManager.ykcStartCharge(ykcRemoteStartEvent)
        } else if (ChargeDataManager.gunInfoList[0].status !== StatusData.ChargeStatusType.READY) {
            // Gun 0 is checked first, so when neither gun is READY only gun 0's status is
            // reported. The reply still uses the gun index from the event.
            val gunInfo = ChargeDataManager.gunInfoList[0]
            remoteStartFault(gunInfo, orderNo, ykcRemoteStartEvent.gunIndex)
        } else if (ChargeDataManager.gunInfoList[1].status !== StatusData.ChargeStatusType.READY) {
            val gunInfo = ChargeDataManager.gunInfoList[1]
            remoteStartFault(gunInfo, orderNo, ykcRemoteStartEvent.gunIndex)
        }
    }
    fun remoteStartFault(gunInfo: GunInfo, orderNo: String, gunIndex: Int) {

        var code = 2
        // The code starts at 2 and stays 2 for STOPPED, STOPPING or CHARGING. IDLE gives 5, FAULT
        // gives 3, OFFLINE gives 4, and any other status gives 0. For example, an OFFLINE gun 1
        // sends code 4 with ykcIndex 0.
        when (gunInfo.status) {

            StatusData.ChargeStatusType.STOPPED,StatusData.ChargeStatusType.STOPPING,StatusData.ChargeStatusType.CHARGING->{}
            StatusData.ChargeStatusType.IDLE->{
                code = 5
            }
            StatusData.ChargeStatusType.FAULT->{
                code = 3
            }
            StatusData.ChargeStatusType.OFFLINE->{
                code = 4
            }
            else ->{code = 0}
        }
        val ykcIndex = if (gunIndex == 1) 0 else 1
        // A new IO-dispatched scope is created on each call, and the caller returns without
        // waiting for the send.
        CoroutineScope(Dispatchers.IO).launch {
            YkcFrameSengUtils.remoteStartBCResponse(
                orderNo,
                gunIndex,
                0,
                code,
                ykcIndex,
                parallelChargeSeq
            )
        }
    }


    /**
     * Identifiers are shown as BCD digits and card numbers as hex.
     */
    override fun printValues(): String {
        val transactionId = DataFormatUtils.bcdToString(transactionId)
        val accountBalance = DataFormatUtils.byteArrayToDoubleData(accountBalance,2)
        val physicalCardNumber = DataFormatUtils.bytesToHexString(physicalCardNumber)
        val cardNumber = DataFormatUtils.bytesToHexString(cardNumber)
        val strTmp = DataFormatUtils.bcdToString(parallelChargeSeq)
        var str = "远程启动并充充电===\n"
        str += "桩编号: " + DataFormatUtils.bcdToString(pileId) + "\n"
        str += "交易流水号: $transactionId\n"
        str += "枪号: $gunIndex\n"
        str += "逻辑卡号: $cardNumber\n"
        str += "物理卡号: $physicalCardNumber\n"
        str += "账户余额: $accountBalance\n"
        str += "并充序号: $strTmp\n"
        return str
    }

}
