/*
 * Describes the operating platform's confirm-start-charging reply as a fixed 38-byte layout
 * (16+7+1+8+4+1+1 bytes), with each field placed by its MagicField order and size. When the reply
 * is processed, the base-class handling runs first and the current field values are then logged as
 * labelled text. printValues builds the same text for display. The failure byte is turned into a
 * description through a code table.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

import org.slf4j.LoggerFactory

class ConfirmStartChargingResponse(
    /**
     * 交易流水号
     */
    @MagicField(order = 1, size=16)
    var transactionId:ByteArray = byteArrayOf(),

    /**
     * 桩编号
     */
    @MagicField(order = 2, size= 7)
    var pileId:ByteArray = byteArrayOf(),

    /**
     * 枪号
     */
    @MagicField(order = 3, size= 1)
    var gunIndex:Byte = 0,

    /**
     * 逻辑卡号
     */
    @MagicField(order = 4, size= 8)
    var cardNumber:ByteArray = byteArrayOf(),

    /**
     * 账户余额
     */
    @MagicField(order = 5, size= 4)
    var accountBalance:ByteArray = byteArrayOf(),

    /**
     * 鉴权成功标志
     */
    @MagicField(order = 6, size= 1)
    var authResult:Byte = 0,

    /**
     * 失败原因
     */
    @MagicField(order = 7, size = 1)
    var failureReason: Byte = 0

    ): BaseMagic() {

    /**
     * The base handling is called before the fields are read for logging, so the log shows the
     * field values as they stand after that call.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // Pile number and transaction id are shown as BCD digits, the card number as hex, and the
        // balance through byteArrayToDoubleData with argument 2. authResult is concatenated as a
        // signed decimal, so a byte of 0x81 prints as -127.
        var str = "\n桩编号: " + DataFormatUtils.bcdToString(pileId) + "\n" +
                "交易流水号: " + DataFormatUtils.bcdToString(transactionId) + "\n" +
                "枪号: " + gunIndex + "\n" +
                "逻辑卡号: " + DataFormatUtils.bytesToHexString(cardNumber) + "\n" +
                "账户余额: " + DataFormatUtils.byteArrayToDoubleData(accountBalance,2) + "\n" +
                "鉴权成功标志: " + authResult + "\n" +
                "失败原因: " + getFailureReasonDescription(failureReason) + "\n"

        LoggerFactory.getLogger("YkcService").info("云快充平台===运营平台确认启动充电数据" + str)
    }

    /**
     * Uses the same fields and formatting as the log text in processorResponseData, with a title
     * line in front.
     */
    override fun printValues(): String {
        return "运营平台确认启动充电数据" + "===\n"+
                "桩编号: " + DataFormatUtils.bcdToString(pileId) + "\n" +
                "交易流水号: " + DataFormatUtils.bcdToString(transactionId) + "\n" +
                "枪号: " + gunIndex + "\n" +
                "逻辑卡号: " + DataFormatUtils.bytesToHexString(cardNumber) + "\n" +
                "账户余额: " + DataFormatUtils.byteArrayToDoubleData(accountBalance,2) + "\n" +
                "鉴权成功标志: " + authResult + "\n" +
                "失败原因: " + getFailureReasonDescription(failureReason) + "\n"
    }
    /**
     * Maps failure codes 0x01 to 0x0B to fixed descriptions. Any other value falls through to the
     * unknown-error text, including 0 and, after the signed toInt, every byte from 0x80 upward.
     */
    fun getFailureReasonDescription(failureReason: Byte): String {
        return when (failureReason.toInt()) {
            0x01 -> "账户不存在"
            0x02 -> "账户冻结"
            0x03 -> "账户余额不足"
            0x04 -> "该卡存在未结账记录"
            0x05 -> "桩停用"
            0x06 -> "该账户不能在此桩上充电"
            0x07 -> "密码错误"
            0x08 -> "电站电容不足"
            0x09 -> "系统中vin码不存在"
            0x0A -> "该桩存在未结账记录"
            0x0B -> "该桩不支持刷卡"
            else -> "未知错误"
        }
    }

}
