/*
 * Decodes a platform request to start discharging on one gun, checks that it targets this pile and
 * a known gun, and turns its policy fields into a start event. processorResponseData receives the
 * decoded frame, answers at once if the pile number does not match, and otherwise passes a
 * YkcRemoteStartEventEx to remoteStartEventEx. remoteStartEventEx works on the shared
 * ChargeDataManager lists at a zero-based gun index. A READY gun gets charge parameters, charge
 * type 4 and the order number, and the UI moves to step two. Any other status gets a result code
 * that is sent back in a remote-start response. printValues builds a Chinese-labelled text dump of
 * the same fields.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEventEx
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The MagicField order and size values fix the wire layout: 16+7+1+8+8+4+4 = 48 bytes, filled in
 * that order before processorResponseData runs.
 */
class RemoteStartDisChargingRequestEx(
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0,
    @MagicField(order = 4, size = 8)
    var cardNumber: ByteArray = ByteArray(0),
    @MagicField(order = 5, size = 8)
    var physicalCardNumber: ByteArray = ByteArray(0),
    @MagicField(order = 6, size = 4)
    var chargingPolicy: ByteArray = ByteArray(0),
    @MagicField(order = 7, size = 4)
    var chargingPolicyConfig: ByteArray = ByteArray(0)
) : BaseMagic() {
    /**
     * The gun index received is 1-based; a value of 0, a negative byte or a value beyond
     * gunInfoList.size is ignored without any reply.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val tranNo = DataFormatUtils.bcdToString(transactionId)
        val pileNo = DataFormatUtils.bcdToString(pileId)
        // A frame for another pile is answered with this device's own number, the decoded
        // transaction number, the received gun and the values 0 and 1, and is not processed
        // further.
        if (pileNo != MmkvUtils.getDeviceNumber()) {
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.REMOTE_START_DISCHARGING_RESPONSE,
                    messageBody.remoteStartResponse(
                        MmkvUtils.getDeviceNumber(),
                        tranNo,
                        gunIndex.toInt(),
                        0,
                        1
                    )
                )
            )
            return
        }
        if (gunIndex > 0 && gunIndex <= ChargeDataManager.gunInfoList.size) {
            val gunInfoList = ChargeDataManager.gunInfoList[(gunIndex - 1)]
            // The discharge flag is set before the policy is checked, so it stays set even when an
            // unknown policy ends processing below.
            gunInfoList.tcuDischarge = true
            val chargingPolicyValue = DataFormatUtils.bytesToIntLE(chargingPolicy, 0)
            // Policy 1 is amount, 2 is SOC and 3 is energy, matching the labels in printValues;
            // the limit becomes a string, e.g. SOC bytes decoding to 80 give "80".
            val policyParam = when (chargingPolicyValue) {
                1 -> DataFormatUtils.getAmountOffset(
                    DataFormatUtils.byteArrayToDoubleData(
                        chargingPolicyConfig,
                        2
                    )
                )
                2 -> DataFormatUtils.bytesToIntLE(chargingPolicyConfig, 0).toString()
                3 -> DataFormatUtils.byteArrayToDoubleData(chargingPolicyConfig, 2).toString()
                else -> {
                    // Any other policy value ends the handling here, before the event is built.
                    return
                }
            }

            // The event's card number is the hex of physicalCardNumber; cardNumber appears only in
            // printValues.
            val logicCardNo = DataFormatUtils.bytesToHexString(physicalCardNumber)
            remoteStartEventEx(
                YkcRemoteStartEventEx(
                    gunIndex.toInt(),
                    tranNo,
                    policyParam,
                    chargingPolicyValue,
                    logicCardNo
                )
            )
        }
    }

    override fun printValues(): String {
        val chargingPolicyValue = DataFormatUtils.bytesToIntLE(chargingPolicy, 0)
        val policyDesc = when (chargingPolicyValue) {
            1 -> "金额控制充电"
            2 -> "SOC控制充电"
            3 -> "电量控制充电"
            else -> "未知策略($chargingPolicyValue)"
        }

        val policyParam = when (chargingPolicyValue) {
            1 ->
                DataFormatUtils.getAmountOffset(
                    DataFormatUtils.byteArrayToDoubleData(
                        chargingPolicyConfig,
                        2
                    )
                ) + " 元"
            2 -> DataFormatUtils.bytesToIntLE(chargingPolicyConfig, 0).toString() + " %"
            3 -> DataFormatUtils.byteArrayToDoubleData(chargingPolicyConfig, 2).toString()+ " kWh"
            else -> DataFormatUtils.bytesToHexString(chargingPolicyConfig)
        }

        return "远程启动放电扩展 ===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n" +
                "枪号: $gunIndex\n" +
                "逻辑卡号: ${DataFormatUtils.bytesToHexString(cardNumber)}\n" +
                "物理卡号: ${DataFormatUtils.bytesToHexString(physicalCardNumber)}\n" +
                "充电策略: $chargingPolicyValue ($policyDesc)\n" +
                "策略参数: $policyParam\n"
    }

    /**
     * Precondition: event.gunIndex is 1-based and inside gunInfoList, which processorResponseData
     * checks before calling; e.g. gun 2 maps to list index 1.
     */
    fun remoteStartEventEx(event: YkcRemoteStartEventEx) {
        val gunIndex = event.gunIndex - 1
        val orderNo = event.orderNo
        val gunStatus = ChargeDataManager.gunInfoList[gunIndex]
        var responseResult = 3
        // Only a READY gun is started; no response is sent from this method on that path.
        if (gunStatus.status == StatusData.ChargeStatusType.READY) {
            val data = event.limitData
            when (event.startMode) {
                //金额
                1 -> {
                    ChargeDataManager.chargeParamList[gunIndex] =
                        ChargeParamEvent(2, data.toBigDecimal(), event.gunIndex, orderNo)
                }
                //SOC
                2 -> {
                    // SOC strings come from an integer's toString, so toInt parses them, e.g. "80"
                    // gives a stop SOC of 80.
                    ChargeDataManager.gunInfoList[gunIndex].stopSoc = data.toInt()
                    ChargeDataManager.chargeParamList[gunIndex] =
                        ChargeParamEvent(7, data.toBigDecimal(), event.gunIndex, orderNo)
                }
                //电量
                3 -> {
                    ChargeDataManager.chargeParamList[gunIndex] =
                        ChargeParamEvent(3, data.toBigDecimal(), event.gunIndex, orderNo)
                }
                else -> {
                    // processorResponseData returns early for policies outside 1–3, so it never
                    // reaches this branch.
                    ChargeDataManager.chargeParamList[gunIndex] =
                        ChargeParamEvent(0, 9999.toBigDecimal(), event.gunIndex, orderNo)
                }
            }
            ChargeDataManager.gunInfoList[gunIndex].chargeType = 4
            ChargeDataManager.gunInfoList[gunIndex].orderNo = event.orderNo
            ChargeManager.uiListener?.showStepTwo(gunIndex,4, "")
        }else{
            // Result codes by status: IDLE 5, FAULT 3, STOPPING, STOPPED or CHARGING 2, OFFLINE 4,
            // any other status 0.
            responseResult = when (ChargeDataManager.gunInfoList[gunIndex].status) {
                StatusData.ChargeStatusType.IDLE -> {
                    5
                }
                StatusData.ChargeStatusType.FAULT->{
                    //启动失败，设备故障
                    3
                }
                StatusData.ChargeStatusType.STOPPING,
                StatusData.ChargeStatusType.STOPPED,
                StatusData.ChargeStatusType.CHARGING -> {
                    //启动失败，设备占用
                    2
                }
                StatusData.ChargeStatusType.OFFLINE->{
                    4
                }
                else->{
                    0
                }
            }

            //发送桩响应消息
            CoroutineScope(Dispatchers.IO).launch {
                // The response is sent in a new IO-dispatcher coroutine, so this method returns
                // before sending completes.
                YkcFrameSengUtils.remoteStartResponse(orderNo,gunIndex,0,responseResult)
            }
        }

    }
}
