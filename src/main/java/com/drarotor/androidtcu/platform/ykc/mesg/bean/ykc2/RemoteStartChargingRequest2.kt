/*
 * Handles a remote start charging request whose fields are decoded in MagicField order, then
 * decides whether the addressed gun may start. processorResponseData first checks that the BCD
 * pile number matches the locally stored device number, then checks the gun number and the account
 * balance. It then records a charge parameter for the gun and calls remoteStartEvent. That method
 * either calls ykc2StartCharge or calls remoteStartFault, which reports a failure code. All shared
 * state lives in the ChargeDataManager lists, indexed by gun number minus one, so an entry must
 * exist for the gun in each list before it is indexed.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import android.annotation.SuppressLint

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils

import java.math.BigDecimal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 *
 * 描述：远程启动充电请求
 *
 */
class RemoteStartChargingRequest2(
    /**
     * 交易流水号 长度：16
     */
    @field:MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(),

    /**
     * 桩编码 长度：7
     */
    @field:MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    /**
     * 枪序号 长度：1
     */
    @field:MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0,

    /**
     * 逻辑卡号 长度：8
     */
    @field:MagicField(order = 4, size = 8)
    var cardNumber: ByteArray = byteArrayOf(),

    /**
     * 物理卡号 长度：8
     */
    @field:MagicField(order = 5, size = 8)
    var physicalCardNumber: ByteArray = byteArrayOf(),

    /**
     * 账户余额 长度：4 保留小数点后两位
     */
    @field:MagicField(order = 6, size = 4)
    var accountBalance: ByteArray = byteArrayOf(),

    /**
     * 最大可充电功率 长度：2
     */
    @field:MagicField(order = 7, size = 2)
    var maxPower: ByteArray = byteArrayOf(),

    /**
     * SOC 限制 长度：1
     */
    @field:MagicField(order = 8, size = 1)
    var soc: Byte = 0,

    /**
     * 充电电量限制 长度：4
     */
    @field:MagicField(order = 9, size = 4)
    var chargeAmount: ByteArray = byteArrayOf()
) : BaseMagic() {

    /**
     * Passes 2 decimals for the balance, matching its two-decimal field note, 0 for power and 4
     * for the energy limit; the card numbers are shown as hex, not BCD.
     */
    override fun printValues(): String {
        return StringBuilder().apply {
            append("远程启动充电===\n")
            append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
            append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
            append("枪号: ${gunIndex.toInt()}\n")
            append("逻辑卡号: ${DataFormatUtils.bytesToHexString(cardNumber)}\n")
            append("物理卡号: ${DataFormatUtils.bytesToHexString(physicalCardNumber)}\n")
            append("账户余额: ${DataFormatUtils.byteArrayToDoubleData(accountBalance, 2)}\n")
            append("最大允许功率: ${DataFormatUtils.byteArrayToDoubleData(maxPower, 0)}\n")
            append("SOC限制: ${soc.toInt()}\n")
            append("充电电量限制: ${DataFormatUtils.byteArrayToDoubleData(chargeAmount, 4)}\n")
        }.toString()
    }

    /**
     * Replies with result 0 and reason 0 on a bad gun number or a balance that is not positive,
     * and with reason 1 when the request targets another pile.
     */
    @SuppressLint("DefaultLocale")
    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        super.processorResponseData(messageBody, frame)
        // The gun number on the wire is one-based; every list access below subtracts one.
        val gunIndex: Int = this.gunIndex.toInt()
        val orderNo: String = DataFormatUtils.bcdToString(transactionId)
        // 计算结果未被使用
        DataFormatUtils.getAmountOffset(DataFormatUtils.byteArrayToDoubleData(accountBalance, 2) - 0.5)
        val localPileNumber = MmkvUtils.getDeviceNumber()
        val remotePileNumber: String = DataFormatUtils.bcdToString(pileId)
        //充电启动---进行鉴权判断
        if (remotePileNumber == localPileNumber) {
            // Returns before any list is indexed, so gun 0 (position -1) or a gun beyond the lists
            // never reaches the non-null asserted lookups.
            if (!isValidGunIndex(gunIndex)) {
                YkcFrameSengUtils.remoteStartResponse(orderNo, gunIndex, 0, 0)
                return
            }
            val accountAmount: Double = DataFormatUtils.byteArrayToDoubleData(accountBalance, 2)
            if (accountAmount > 0) {
                //有soc限制时按soc限制充电
                if (soc.toInt() != 0) {
                    ChargeDataManager.chargeParamList!![gunIndex - 1] = ChargeParamEvent(
                        8, BigDecimal(soc.toString()),
                        gunIndex, ""
                    )
                } else if (DataFormatUtils.byteArrayToDoubleData(chargeAmount, 4) != 0.0) {
                    ChargeDataManager.chargeParamList!![gunIndex - 1] = ChargeParamEvent(
                        3, BigDecimal(
                            DataFormatUtils.byteArrayToDoubleData(
                                chargeAmount,
                                4
                            ).toString()
                        ), gunIndex, ""
                    )
                } else {
                    ChargeDataManager.chargeParamList!![gunIndex - 1] = ChargeParamEvent(
                        0, BigDecimal.ZERO,
                        gunIndex, orderNo
                    )
                }
                // The balance travels on as a string and is parsed back into a BigDecimal in
                // ykc2StartCharge.
                remoteStartEvent(
                    YkcRemoteStartEvent(
                        gunIndex,
                        orderNo,
                        accountAmount.toString(),
                        DataFormatUtils.bytesToHexString(physicalCardNumber)
                    )
                )
            } else {
                YkcFrameSengUtils.remoteStartResponse(orderNo, gunIndex, 0, 0)
            }
        } else {
            // The reply names the local pile number rather than the requested one, and it is
            // queued through sendTask instead of YkcFrameSengUtils.
            val messageBody =
                Ykc2FrameProcessor.messageBodyBuilder.remoteStartResponse(localPileNumber, orderNo, this.gunIndex.toInt(), 0, 1)
            Ykc2FrameProcessor.sendTask(NetworkTask.BusinessCommand(
                BusinessType.REMOTE_START_CHARGING_RESPONSE,
                messageBody
            ))
        }
    }

    /**
     * A null list counts as size 0, so the check also fails while any list is unset. With two
     * guns, index 3 gives position 2, which is not below 2, so the check fails.
     */
    private fun isValidGunIndex(index: Int): Boolean {
        val position = index - 1
        return position >= 0 &&
            position < (ChargeDataManager.chargeParamList?.size ?: 0) &&
            position < (ChargeDataManager.gunInfoList?.size ?: 0) &&
            position < (ChargeDataManager.userInfoList?.size ?: 0)
    }

    /**
     * 描述 判断枪状态，就绪则启动充电，否则上报启动失败原因
     * param --> event : 启动充电事件所需实体类
     */
    fun remoteStartEvent(event: YkcRemoteStartEvent) {
        // Converts back to zero-based; remoteStartFault still receives the one-based number for
        // the reply.
        val gunIndex: Int = event.gunIndex - 1
        val orderNo: String = event.orderNo
        val currentGunStatus = ChargeDataManager.gunInfoList!![gunIndex].status
        // Only READY starts charging; every other status goes to the failure report.
        if (currentGunStatus == StatusData.ChargeStatusType.READY) {
            ykc2StartCharge(event)
        } else {
            remoteStartFault(
                ChargeDataManager.gunInfoList!![gunIndex],
                orderNo,
                event.gunIndex,
                event
            )
        }
    }

    /**
     * 描述：根据枪状态判断失败原因并传给服务器
     * param -> gunInfo：枪信息
     * param -> orderNo：订单号
     * param -> gunIndex：枪号
     * param -> event：启动充电事件
     */
    fun remoteStartFault(
        gunInfo: GunInfo,
        orderNo: String,
        gunIndex: Int,
        event: YkcRemoteStartEvent
    ) {
        // Fault gives 3, offline 4, charging, stopping or stopped 2, idle 5, and any other status
        // 0.
        var failureType: Int
        when (gunInfo.status) {
            StatusData.ChargeStatusType.FAULT -> failureType = 3
            StatusData.ChargeStatusType.OFFLINE -> failureType = 4
            StatusData.ChargeStatusType.CHARGING, StatusData.ChargeStatusType.STOPPING, StatusData.ChargeStatusType.STOPPED -> failureType =
                2
            StatusData.ChargeStatusType.IDLE -> failureType = 5
            else -> failureType = 0
        }
        // The reply is sent on an IO coroutine, so startGunStatusTime runs without waiting for the
        // send.
        CoroutineScope(Dispatchers.IO).launch {
            YkcFrameSengUtils.remoteStartResponse(
                orderNo,
                gunIndex,
                0, failureType
            )
        }
        ChargeLogicManager.startGunStatusTime(event)
    }

    /**
     * 描述 启动充电
     * param --> event : 启动充电事件所需实体类
     */
    fun ykc2StartCharge(event: YkcRemoteStartEvent) {
        // Here "need" is the zero-based gun position used for every list.
        val need: Int = event.gunIndex - 1
        val orderNo: String = event.orderNo
        val remoteBalance: String = event.accountBalance
        val currentChargeway: String = event.cardNumber
        ChargeDataManager.userInfoList!![need] =
            CardUserInfo(need, orderNo, BigDecimal(remoteBalance))
        // chargeType 4 marks the gun as remotely started; the two-gun check below reads this
        // value.
        ChargeDataManager.gunInfoList!![need].chargeType = 4
        ChargeDataManager.gunInfoList!![need].orderNo = event.orderNo
        // This second assignment replaces the one just above. The stored entry therefore holds the
        // one-based gun number, the physical card hex string and the balance.
        ChargeDataManager.userInfoList!![need] =
            CardUserInfo(event.gunIndex, currentChargeway, BigDecimal(remoteBalance))
        // In remote BC mode, step two is shown only once guns 0 and 1 both carry type 4, and an
        // empty YkcRemoteStartEvent for gun 0 is posted first. Otherwise step two is shown at once
        // for this gun.
        if (ConfigInfo.isRemoteBcMode) {
            if (ChargeDataManager.gunInfoList!![0].chargeType == 4 && ChargeDataManager.gunInfoList!![1].chargeType == 4) {
                EventBus.getDefault().post(YkcRemoteStartEvent(0, "", "", ""))
                ChargeManager.uiListener?.showStepTwo(
                    need, 4, ""
                )
            }
        } else {
            ChargeManager.uiListener?.showStepTwo(
                need, 4, ""
            )
        }
    }
}
