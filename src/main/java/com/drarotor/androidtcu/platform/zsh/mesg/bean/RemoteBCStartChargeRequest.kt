/*
 * Decodes a platform request to start parallel charging on both guns and decides whether to start
 * or refuse. processorResponseData first checks the request's pile number against the locally
 * stored device number. A mismatch is refused at once; a match goes to remoteStartEvent, which
 * starts charging only when the first two guns are both READY and otherwise hands the first
 * non-ready gun to remoteStartFault. Every reply echoes parallelChargeSeq, and the start path also
 * stores it in ChargeDataManager.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import android.annotation.SuppressLint

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 平台下发的远程启动并充充电请求
 */
class RemoteBCStartChargeRequest(
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0x00,
    @MagicField(order = 4, size = 8)
    var cardNumber: ByteArray = ByteArray(0),
    @MagicField(order = 5, size = 8)
    var physicalCardNumber: ByteArray = ByteArray(0),
    @MagicField(order = 6, size = 4)
    var accountBalance: ByteArray = ByteArray(0),
    @MagicField(order = 9, size = 6)
    var parallelChargeSeq: ByteArray = ByteArray(6)
) : BaseMagic() {
    /**
     * Calls super first, then decodes the BCD order and pile numbers, the physical card bytes as
     * hex, and the balance with getAmountOffset applied.
     */
    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val gunIndex = gunIndex
        val orderNo = DataFormatUtils.bcdToString(transactionId)
        val accountBalance =
            DataFormatUtils.getAmountOffset(DataFormatUtils.byteArrayToDoubleData(accountBalance, 2))
        val pileNumber = DataFormatUtils.bcdToString(pileId)
        val phyCardNo = DataFormatUtils.bytesToHexString(physicalCardNumber)
        // A mismatch replies with reason 1 on the calling thread, unlike the coroutine send in
        // remoteStartFault; the fifth argument is 0 for gun index 1 and 1 for any other index.
        if (pileNumber != MmkvUtils.getDeviceNumber()) {
            // 该桩不属于此TCU，拒绝充电请求
            ZshFrameSengUtils.remoteStartBCResponse(
                orderNo,
                this.gunIndex.toInt(),
                0,
                1,
                if (this.gunIndex == 1.toByte()) 0 else 1,
                parallelChargeSeq
            )
        } else {
            // 此桩属于本TCU
            remoteStartEvent(
                YkcRemoteStartEvent(
                    gunIndex.toInt(), orderNo, accountBalance, phyCardNo
                )
            )
        }
    }

    /**
     * 启动充电条件：两把枪均就绪时启动并充，否则回复启动失败
     */
    fun remoteStartEvent(event: YkcRemoteStartEvent) {
        // Needs at least two entries in getGunInfoList, since indexes 0 and 1 are read directly.
        val orderNo = event.orderNo
        if (ChargeDataManager.getGunInfoList()[0].status == StatusData.ChargeStatusType.READY && ChargeDataManager.getGunInfoList()[1].status == StatusData.ChargeStatusType.READY) {
            // 启动并充
            ConfigInfo.isBcMode = false
            ConfigInfo.isRemoteBcMode = true
            ChargeDataManager.mParallelChargeSeq = parallelChargeSeq
            ChargeDataManager.ykcStartCharge(event)
        } else if (ChargeDataManager.getGunInfoList()[0].status != StatusData.ChargeStatusType.READY) {
            remoteStartFault(
                ChargeDataManager.getGunInfoList()[0],
                orderNo,
                event.gunIndex
            )
        } else if (ChargeDataManager.getGunInfoList()[1].status != StatusData.ChargeStatusType.READY) {
            remoteStartFault(
                ChargeDataManager.getGunInfoList()[1],
                orderNo,
                event.gunIndex
            )
        }
    }

    /**
     * Maps the gun's status to a refusal reason code; any status not listed gives 0.
     */
    fun remoteStartFault(gunInfo: GunInfo, orderNo: String, gunIndex: Int) {
        val reason: Int = when (gunInfo.status) {
            StatusData.ChargeStatusType.OFFLINE -> {
                4 // 离网
            }

            StatusData.ChargeStatusType.FAULT -> {
                3 // 设备故障
            }

            StatusData.ChargeStatusType.IDLE -> {
                5 // 车辆未连接
            }

            StatusData.ChargeStatusType.STOPPED, StatusData.ChargeStatusType.STOPPING, StatusData.ChargeStatusType.CHARGING -> {
                2 // 设备忙碌
            }

            else -> {
                0
            }
        }
        // The reply is sent on a new IO coroutine, so this method returns before it goes out; for
        // example, event gun index 2 sends 1 as the fifth argument.
        CoroutineScope(Dispatchers.IO).launch {
            ZshFrameSengUtils.remoteStartBCResponse(orderNo, gunIndex, 0, reason, if (gunIndex == 1) 0 else 1, parallelChargeSeq)
        }
    }


    override fun printValues(): String {
        // The raw string ends with a newline, so the header sits on its own line.
        var logStr = """远程启动并充充电===
"""
        logStr += "桩编号: " + DataFormatUtils.bcdToString(pileId) + "\n"
        logStr += "交易流水号: " + DataFormatUtils.bcdToString(transactionId) + "\n"
        logStr += "枪号: $gunIndex\n"
        logStr += "逻辑卡号: " + DataFormatUtils.bytesToHexString(cardNumber) + "\n"
        logStr += "物理卡号: " + DataFormatUtils.bytesToHexString(physicalCardNumber) + "\n"
        // Logs the decoded balance without getAmountOffset, so it can differ from the value passed
        // to YkcRemoteStartEvent.
        logStr += "账户余额: " + DataFormatUtils.byteArrayToDoubleData(accountBalance, 2) + "\n"
        // If the sequence was never filled, the six zero bytes of the default are logged.
        logStr += "并充序号: " + DataFormatUtils.bcdToString(parallelChargeSeq) + "\n"
        return logStr
    }
}
