/*
 * Holds the platform's reply confirming a start-charging request, read as ten fixed-size fields
 * laid out by MagicField order and size (16+7+1+8+4+2+1+4+1+1 = 45 bytes). processorResponseData
 * runs the base handling, then turns the result into EventBus events: a ChargeUserInfo with the
 * order number when authResult is 1, or a WrongKeyEvent plus a placeholder ChargeUserInfo
 * otherwise. printValues renders the same fields as text for logging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

import org.greenrobot.eventbus.EventBus

/**
* @Description:    平台确认启动充电响应
* 运营平台确认启动充电
 *
*/
class ProactiveChargingStartResponse2(
    @MagicField(order = 1, size = 16)
    var transactionId: ByteArray = byteArrayOf(),//交易流水号

    //平台下发的启动桩编号，可验证是否与自己一致，也可用于报文校验。长度：7 Byte。
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),//桩编号

    @MagicField(order = 3, size = 1)
    var gunNumber: Byte = 0,//枪号

    @MagicField(order = 4, size = 8)
    var cardNumber: ByteArray = byteArrayOf(),//用户卡号

    /*    车卡账户余额,实际数据除以100 */
    @MagicField(order = 5, size = 4)
    var accountBalance: ByteArray = byteArrayOf(),//账户余额

    /*车辆最大允许输出功率*/
    @MagicField(order = 6, size = 2)
    var maxPower: ByteArray = byteArrayOf(),//最大功率

    @MagicField(order = 7, size = 1)
    var soc: Byte = 0,                         //SOC限制

    @MagicField(order = 8, size = 4)
    var chargeAmount: ByteArray = byteArrayOf(),     //充电电量限制

    /*0x01：成功
     * 0x00：失败*/
    @MagicField(order = 9, size = 1)
    var authResult: Byte = 0,   //鉴权结果

    //失败原因
    @MagicField(order = 10, size = 1)
    var failReason: Byte = 0
) :BaseMagic(){

    /**
     * Calls the base processing first, then derives the balance and card id; both are used on the
     * success and failure paths.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // The balance is read from the 4-byte field with the argument 2 and then passed through
        // getAmountOffset, so listeners receive the adjusted figure rather than the raw bytes.
        var balance = DataFormatUtils.getAmountOffset(DataFormatUtils.byteArrayToDoubleData(accountBalance,2)) //账户余额
        var cardId = DataFormatUtils.bytesToHexString(this.cardNumber) //逻辑卡号

        // Only the value 1 counts as success; 0 and any other byte take the failure branch.
        if (authResult.toInt() == 1) {
            //鉴权成功
            val orderNo = DataFormatUtils.bytesToHexString(transactionId)
            // The 16-byte transaction id is hex-encoded to form the order number carried with the
            // gun and card.
            EventBus.getDefault().post(ChargeUserInfo(gunNumber.toInt(), cardId, balance, orderNo))
        } else {
            EventBus.getDefault().post(WrongKeyEvent(getFailureReason(failReason)))
            // Failure still posts a ChargeUserInfo, with gun 999 and an empty card id, so
            // listeners get the balance even when authorization is refused.
            EventBus.getDefault().post(ChargeUserInfo(999, "", balance))
        }
    }

    /**
     * Maps only three platform codes to event codes: 1 gives 5, 3 gives 2 and 7 gives 8; every
     * other code, including 2 and 4 to 11, gives -1.
     */
    fun getFailureReason(failReason: Byte): Int{
        return when(failReason){
            1.toByte() -> 5  //账户不存在
            3.toByte() -> 2  //账户余额不足
            7.toByte() -> 8  //密码错误
            else -> -1
        }
    }

    /**
     * Covers codes 1 to 11, each with its own text; any other byte falls back to the
     * unknown-reason text.
     */
    fun getFailureReasonDescription(failReason: Byte): String {
        return when(failReason){
            1.toByte() -> "账户不存在"
            2.toByte() -> "账户冻结"
            3.toByte() -> "账户余额不足"
            4.toByte() -> "该卡存在未结账记录"
            5.toByte() -> "桩停用"
            6.toByte() -> "该账户不能在此桩上充电"
            7.toByte() -> "密码错误"
            8.toByte() -> "电站电容不足"
            9.toByte() -> "系统中vin码不存在"
            10.toByte() -> "该桩存在未结账记录"
            11.toByte() -> "该桩不支持刷卡"
            else -> "未知失败原因"
        }
    }
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("运营平台确认启动充电===\n")
        sb.append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("枪号: ${gunNumber}\n")
        sb.append("逻辑卡号: ${DataFormatUtils.bytesToHexString(cardNumber)}\n")
        // The balance is printed without getAmountOffset, so it can differ from the value posted
        // in ChargeUserInfo.
        sb.append("账户余额: ${DataFormatUtils.byteArrayToDoubleData(accountBalance,2)}\n")
        sb.append("最大允许功率: ${DataFormatUtils.byteArrayToDoubleData(maxPower,0)}\n")
        sb.append("SOC限制: $soc\n")
        sb.append("充电电量限制: ${DataFormatUtils.byteArrayToDoubleData(chargeAmount,4)}\n")
        sb.append("鉴权结果: ${if(authResult.toInt()==1) "成功" else "失败"}\n")
        // Only an exact 0 shows the failure lines, while the result line above prints failure for
        // any value other than 1.
        if(authResult.toInt()==0){
            val failureReason = getFailureReasonDescription(failReason)
            sb.append("失败原因code: $failReason\n")
            sb.append("失败原因: $failureReason\n")
        }
        return sb.toString()
    }

}
