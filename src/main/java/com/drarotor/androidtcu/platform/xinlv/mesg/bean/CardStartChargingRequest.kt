/*
 * Holds a card-start request as fourteen fixed-width fields whose wire position and byte width
 * come from the MagicField order and size annotations, adding up to 143 bytes, and renders them as
 * labelled text. Defaults are zero-filled arrays of each declared width. printValues reads only
 * these properties and changes nothing.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class CardStartChargingRequest (

    /* 用户ID */
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(2),

    /* 指令序号 */
    @MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = ByteArray(2),

    /* 卡号（ASCII） */
    @MagicField(order = 3, size = 16)
    var cardNo: ByteArray = ByteArray(16),

    /* 枪序号 */
    @MagicField(order = 4, size = 1)
    var gunIndex: Byte = 0,

    /* 客户证件号（ASCII） */
    @MagicField(order = 5, size = 20)
    var customerIdNo: ByteArray = ByteArray(20),

    /* 受理渠道标识 */
    @MagicField(order = 6, size = 2)
    var acceptChannel: ByteArray = ByteArray(2),

    /* 出单机构流水号（ASCII） */
    @MagicField(order = 7, size = 20)
    var orgTradeNo: ByteArray = ByteArray(20),

    /* 出单机构代码（ASCII） */
    @MagicField(order = 8, size = 15)
    var orgCode: ByteArray = ByteArray(15),

    /* 操作员编号（ASCII） */
    @MagicField(order = 9, size = 20)
    var operatorNo: ByteArray = ByteArray(20),

    /* 交易时间 */
    @MagicField(order = 10, size = 8)
    var tradeTime: ByteArray = ByteArray(8),

    /* 支付密码 */
    @MagicField(order = 11, size = 16)
    var payPassword: ByteArray = ByteArray(16),

    /* 服务费收取标识 */
    @MagicField(order = 12, size = 1)
    var serviceChargeFlag: Byte = 0,

    /* 服务费收取金额（ASCII） */
    @MagicField(order = 13, size = 12)
    var serviceChargeAmount: ByteArray = ByteArray(12),

    /* 报文认证码 */
    @MagicField(order = 14, size = 8)
    var authCode: ByteArray = ByteArray(8)

) : BaseMagic() {

    /**
     * Builds one line per field in declaration order; binary fields go through bytesToHexString,
     * while the fields marked ASCII are turned into text by byteToString.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("账户查询请求 (0x70) ===\n")

        sb.append("用户ID: ").append(DataFormatUtils.bytesToHexString(userId)).append("\n")
        sb.append("指令序号: ").append(DataFormatUtils.bytesToHexString(cmdSeq)).append("\n")
        sb.append("卡号: ").append(DataFormatUtils.byteToString(cardNo)).append("\n")
        // Kotlin's Byte is signed, so toInt gives -128 to 127: a gun index byte of 0x81 prints as
        // -127.
        sb.append("枪序号: ").append(gunIndex.toInt()).append("\n")
        sb.append("客户证件号: ").append(DataFormatUtils.byteToString(customerIdNo)).append("\n")
        sb.append("受理渠道: ").append(DataFormatUtils.bytesToHexString(acceptChannel)).append("\n")
        sb.append("出单机构流水号: ").append(DataFormatUtils.byteToString(orgTradeNo)).append("\n")
        sb.append("出单机构代码: ").append(DataFormatUtils.byteToString(orgCode)).append("\n")
        sb.append("操作员编号: ").append(DataFormatUtils.byteToString(operatorNo)).append("\n")
        // The 8-byte trade time is formatted by parseTradeTimeString rather than shown as hex.
        sb.append("交易时间: ").append(DataFormatUtils.parseTradeTimeString(tradeTime)).append("\n")
        sb.append("支付密码: ").append(DataFormatUtils.bytesToHexString(payPassword)).append("\n")
        // Same signed widening as the gun index; a flag of 0x01 prints as 1.
        sb.append("服务收费标识: ").append(serviceChargeFlag.toInt()).append("\n")
        sb.append("服务收费金额: ").append(DataFormatUtils.byteToString(serviceChargeAmount)).append("\n")
        sb.append("报文认证码: ").append(DataFormatUtils.bytesToHexString(authCode)).append("\n")

        // Every line, the last included, ends with a newline, so the text can be appended after
        // other dumps directly.
        return sb.toString()
    }
}
