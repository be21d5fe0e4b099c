/*
 * Handles the platform's answer to a pile-initiated start request. Fields are decoded in
 * MagicField order. processorResponseData first runs the base handling, then marks the gun's
 * shared GunInfo and publishes EventBus events. On success it posts the user's card, balance and
 * transaction; on failure it posts an error code and a placeholder user. Two lookup methods turn
 * the failReason byte into display text for logs and into an integer code for the error event.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.greenrobot.eventbus.EventBus

/**
 * 主动申请启动充电应答
 * @see ProactiveChargingStartRequest
 */
class ProactiveChargingStartResponse(
    //交易流水号
    @MagicField(order = 1, size = 16)
    var transactionId:ByteArray = byteArrayOf(),
    //桩编号
    @MagicField(order = 2, size = 7)
    var pileId:ByteArray = byteArrayOf(),
    //枪号
    @MagicField(order = 3, size = 1)
    var gunNumber:Byte = 0x00,
    //逻辑卡
    @MagicField(order = 4, size = 8)
    var cardNumber:ByteArray = byteArrayOf(),
    //账户余额
    @MagicField(order = 5, size = 4)
    var accountBalance:ByteArray = byteArrayOf(),
    //鉴权结果
    @MagicField(order = 6, size = 1)
    var authResult:Byte = 0x00,
    //失败原因
    @MagicField(order = 7, size = 1)
    var failReason:Byte = 0x00


): BaseMagic() {
    /**
     * Only an authResult of exactly 0x00 appends the failure reason. Any other value besides 0x01
     * prints "失败" with no reason line. The balance is decoded with 2 decimal places.
     */
    override fun printValues(): String {
        return  "运营平台确认启动充电===\n" +
                "交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: $gunNumber\n" +
                "逻辑卡号: ${DataFormatUtils.bytesToHexString(cardNumber)}\n" +
                "账户余额: ${DataFormatUtils.byteArrayToDoubleData(accountBalance,2,)}\n" +
                "鉴权结果: ${if (authResult == 0x01.toByte()) "成功" else "失败"}\n" +
                // 仅当鉴权失败时打印失败原因相关信息
                if (authResult == 0x00.toByte()) {
                    "失败原因: ${getFailureReasonDescription(failReason)}\n"
                } else {
                    ""
                }
    }

    /**
     * Runs the base handling first, then updates the gun state before any event is posted.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // gunNumber is treated as 1-based, so gun 1 reads index 0. A value of 0, or one larger
        // than the list size, throws an index exception before any event is posted.
        val gunInfo:GunInfo = ChargeDataManager.getGunInfoList()[gunNumber-1]
        // The flag is set before the auth result is checked, so it becomes true on both success
        // and failure.
        gunInfo.vinStartComplete=true
        // The balance is decoded with 2 decimal places and passed through getAmountOffset. It is
        // included in the events on both branches.
        val doubleBalance = DataFormatUtils.getAmountOffset(DataFormatUtils.byteArrayToDoubleData(accountBalance,2))
        val num = DataFormatUtils.bytesToHexString(cardNumber)
        // Only exactly 0x01 counts as success; 0x00 and every other value take the failure branch.
        if (authResult == 0x01.toByte()) {
            EventBus.getDefault().post(ChargeUserInfo(gunNumber.toInt(), num, doubleBalance,
                DataFormatUtils.bytesToHexString(transactionId)))
             } else {
            //鉴权失败
            EventBus.getDefault().post(WrongKeyEvent(getFailureReason(failReason)))
            // This event is posted after the WrongKeyEvent. It carries gun number 999 and an empty
            // card number instead of the received ones, and has no transaction ID.
            EventBus.getDefault().post(ChargeUserInfo(999, "", doubleBalance))

            }

    }
    /**
     * 失败原因对应理解
     * 01H：账户不存在
     * 02H：账户冻结
     * 03H：账户余额不足
     * 04H：该卡存在未结账记录
     * 05H：桩停用
     * 06H：该账户不能在此桩上充电
     * 07H：密码错误
     * 08H：电站电容不足
     * 09H：系统中vin码不存在
     * 0AH：该桩存在未结账记录
     * 0BH：该桩不支持刷卡
     */
    fun getFailureReasonDescription(reason: Byte): String {
        // Used only for logging in printValues. Codes outside 0x01 to 0x0B, including 0x00, give
        // "未知失败原因".
        return when (reason) {
            0x01.toByte() -> "账户不存在"
            0x02.toByte() -> "账户冻结"
            0x03.toByte() -> "账户余额不足"
            0x04.toByte() -> "该卡存在未结账记录"
            0x05.toByte() -> "桩停用"
            0x06.toByte() -> "该账户不能在此桩上充电"
            0x07.toByte() -> "密码错误"
            0x08.toByte() -> "电站电容不足"
            0x09.toByte() -> "系统中vin码不存在"
            0x0A.toByte() -> "该桩存在未结账记录"
            0x0B.toByte() -> "该桩不支持刷卡"
            else -> "未知失败原因"
        }
    }
    /**
     * Only three codes get their own value: 0x01 gives 5, 0x03 gives 2 and 0x07 gives 8. Every
     * other byte, such as 0x05, yields -1 for the WrongKeyEvent.
     */
    fun getFailureReason(reason: Byte): Int {
        return when (reason) {
            0x01.toByte() -> 5//"账户不存在"
            0x02.toByte() -> -1//"账户冻结"
            0x03.toByte() -> 2//"账户余额不足"
            0x04.toByte() -> -1//"该卡存在未结账记录"
            0x05.toByte() -> -1//"桩停用"
            0x06.toByte() -> -1//"该账户不能在此桩上充电"
            0x07.toByte() -> 8//"密码错误"
            0x08.toByte() -> -1//"电站电容不足"
            0x09.toByte() -> -1//"系统中vin码不存在"
            0x0A.toByte() -> -1//"该桩存在未结账记录"
            0x0B.toByte() -> -1//"该桩不支持刷卡"
            else -> -1//"未知失败原因"
        }
    }


}
