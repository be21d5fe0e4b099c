/*
 * Handles an incoming remote start charging command: its fields are decoded in MagicField order,
 * 44 bytes in all, then checked against the stored device number and the known gun list, and a
 * rejection reply is queued if either check fails. A valid request becomes a YkcRemoteStartEvent
 * for remoteStartEvent. That method first resets a STOPPED gun to READY, both guns when
 * ConfigInfo.isBcMode is set. It then either starts charging through ChargeDataManager or hands
 * off to remoteStartFault, which turns the gun status into a failure code, sends the reply and
 * starts the gun status timer. State is shared through ChargeDataManager.gunInfoList,
 * ConnectorService and ConfigInfo flags.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import android.annotation.SuppressLint

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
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
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.slf4j.LoggerFactory

class RemoteStartChargingRequest(
    // 交易流水号，16个字节
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(),

    // 桩编码，7个字节
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    // 枪号，1个字节
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0x00,

    // 逻辑卡号，8个字节
    @MagicField(order = 4, size = 8)
    var cardNumber: ByteArray = byteArrayOf(),

    // 物理卡号，8个字节
    @MagicField(order = 5, size = 8)
    var physicalCardNumber: ByteArray = byteArrayOf(),

    // 账户余额，4个字节
    @MagicField(order = 6, size = 4)
    var accountBalance: ByteArray = byteArrayOf()
) : BaseMagic() {

    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // Cleared on every incoming request, before and whatever the checks below decide.
        ConfigInfo.isRemoteBcMode = false
        // Byte.toInt sign-extends, so a wire value above 127 becomes negative and fails the gun
        // range check below.
        val gunNo = gunIndex.toInt()
        val orderNo = DataFormatUtils.bcdToString(transactionId)
        val balance: String = DataFormatUtils.byteArrayToDoubleData(accountBalance, 2)
            .let { DataFormatUtils.getAmountOffset(it) }
        val pileSerialNo = DataFormatUtils.bcdToString(pileId)
        // The pile code must equal the locally stored device number; on mismatch the reply carries
        // the local number, not the received one, with codes 0 and 1.
        if (pileSerialNo != MmkvUtils.getDeviceNumber()) {
            //编号不匹配
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(BusinessType.REMOTE_START_CHARGING_RESPONSE,
                    messageBody.remoteStartResponse(MmkvUtils.getDeviceNumber(), orderNo, gunIndex.toInt(), 0, 1)
                )
            )
        } else if (gunNo - 1 !in ChargeDataManager.gunInfoList.indices) {
            //枪号不存在
            LoggerFactory.getLogger(PlatformTypeTag.TAG).debug("远程启动充电枪号不存在: $gunNo")
            // Guns are numbered from 1 on the wire and from 0 in gunInfoList, so gun 2 is index 1,
            // while gun 0 maps to -1 and lands here.
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(BusinessType.REMOTE_START_CHARGING_RESPONSE,
                    messageBody.remoteStartResponse(MmkvUtils.getDeviceNumber(), orderNo, gunIndex.toInt(), 0, 0)
                )
            )
        } else {
            // Only the physical card number is passed on, as a hex string; the logical card number
            // is read only by printValues.
            val cardHexStr = DataFormatUtils.bytesToHexString(physicalCardNumber)
            remoteStartEvent(YkcRemoteStartEvent(gunNo, orderNo, balance, cardHexStr))
        }
    }

    /**
     * Expects event.gunIndex to be range-checked as in processorResponseData; an out-of-range
     * value throws on the list lookup below.
     */
    fun remoteStartEvent(event: YkcRemoteStartEvent) {
        val gunNo = event.gunIndex - 1
        val orderId = event.orderNo
        if (ConfigInfo.isBcMode) {
            // In BC mode the requested gun becomes the main gun before any status is changed.
            ConfigInfo.bcMainGunNo = event.gunIndex
        }
        val gunInfo = ChargeDataManager.gunInfoList[gunNo]
        // 已充电完成，不需要拔枪，可以继续远程启动充电
        if (gunInfo.status == ChargeStatusType.STOPPED) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).debug("已充电完成不需要拔枪可以继续远程启动充电")
            // In BC mode connectors 0 and 1 and both list entries are reset, not only the
            // requested gun.
            if (ConfigInfo.isBcMode) {
                ConnectorService.getConnector(0).statusData.chargeStatus =
                    ChargeStatusType.READY
                ConnectorService.getConnector(1).statusData.chargeStatus =
                    ChargeStatusType.READY
                ChargeDataManager.gunInfoList[0].status = ChargeStatusType.READY
                ChargeDataManager.resetData(0)
                ChargeDataManager.gunInfoList[1].status = ChargeStatusType.READY
                ChargeDataManager.resetData(1)
            } else {
                ConnectorService.getConnector(gunNo).statusData.chargeStatus =
                    ChargeStatusType.READY
                ChargeDataManager.gunInfoList[gunNo].status = ChargeStatusType.READY
                ChargeDataManager.resetData(gunNo)
            }
        }
        // Status is read again after the reset above, so a gun that was STOPPED now starts; any
        // other status that is not READY goes to remoteStartFault.
        if (ChargeDataManager.gunInfoList[gunNo].status == ChargeStatusType.READY) {
            ChargeDataManager.gunInfoList[gunNo].tcuDischarge = false
            ChargeDataManager.ykcStartCharge(event)
        } else {
            remoteStartFault(ChargeDataManager.gunInfoList[gunNo], orderId, event.gunIndex,event)
        }
    }
    /**
     * Codes follow RemoteStartChargingResponse.failureReason: 2 for a gun charging, stopping or
     * stopped, 3 for fault, 4 for offline, 5 for idle, which reads as not plugged in, and 0 for
     * any other status.
     */
    fun remoteStartFault(gunInfo: GunInfo, orderNo: String, gunIndex: Int,event: YkcRemoteStartEvent) {
        val failCode = when (gunInfo.status) {
            ChargeStatusType.OFFLINE -> 4
            ChargeStatusType.FAULT -> 3
            ChargeStatusType.CHARGING -> 2
            ChargeStatusType.IDLE -> 5
            ChargeStatusType.STOPPED -> 2
            ChargeStatusType.STOPPING -> 2
            else -> 0
        }
        // The reply runs on a new IO coroutine, so startGunStatusTime below is called without
        // waiting for it to be sent.
        CoroutineScope(Dispatchers.IO).launch {
            YkcFrameSengUtils.remoteStartResponse(orderNo, gunIndex, 0, failCode)
        }
        ChargeLogicManager.startGunStatusTime(event)
    }

    /**
     * Renders the decoded fields for logging; the balance is shown without the getAmountOffset
     * step used in processorResponseData.
     */
    override fun printValues(): String {
        return """
            远程启动充电===
            桩编号: ${DataFormatUtils.bcdToString(pileId)}
            交易流水号: ${DataFormatUtils.bcdToString(transactionId)}
            枪号: ${gunIndex.toInt()}
            逻辑卡号: ${DataFormatUtils.bytesToHexString(cardNumber)}
            物理卡号: ${DataFormatUtils.bytesToHexString(physicalCardNumber)}
            账户余额: ${DataFormatUtils.byteArrayToDoubleData(accountBalance, 2)}
        """.trimIndent() + "\n"
    }
}
