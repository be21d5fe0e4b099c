/*
 * Describes the central system's 0x61 service-type reply as seven fixed-width byte fields. Each
 * field's MagicField order and size give its place in the layout, for 2+2+16+1+8+15+20 = 64 bytes
 * in all. Parsing is handed to BaseMagic, and printValues renders the filled fields as a readable
 * block for logs.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 *
服务类型申请应答（Service Type Apply Response）:
应答内容包括用户ID、指令序号、卡号、交易类型、交易时间、中心交易流水，以及Boss流水号等字段。

 */
class ServiceTypeApplyResponse(

    @MagicField(order = 1, size = 2)
    @JvmField
    var userId: ByteArray = ByteArray(2), // 用户ID

    @MagicField(order = 2, size = 2)
    @JvmField
    var cmdSeq: ByteArray = ByteArray(2), // 指令序号

    @MagicField(order = 3, size = 16)
    @JvmField
    var cardNo: ByteArray = ByteArray(16), // 桩端卡号

    @MagicField(order = 4, size = 1)
    @JvmField
    var tradeType: ByteArray = ByteArray(1), // 交易类型

    @MagicField(order = 5, size = 8)
    @JvmField
    var tradeTime: ByteArray = ByteArray(8), // 交易时间

    @MagicField(order = 6, size = 15)
    @JvmField
    var centerTradeNo: ByteArray = ByteArray(15), // 中心交易流水

    @MagicField(order = 7, size = 20)
    @JvmField
    var bossTradeNo: ByteArray = ByteArray(20) // BOSS流水号

) : BaseMagic() {

    /**
     * Adds nothing to the BaseMagic handling, so any decoding of the frame happens there.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }


    /**
     * Identifiers are shown as hex, the card and serial numbers as text, and the 8-byte time
     * through parseTradeTimeString. Each value ends in a newline so the lines stack under the
     * header, which is prepended only once the body is complete.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n")
        sb.append("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n")
        sb.append("卡号: ${DataFormatUtils.byteToString(cardNo)}\n")
        sb.append("交易类型: ${DataFormatUtils.bytesToHexString(tradeType)}\n")
        sb.append("交易时间: ${DataFormatUtils.parseTradeTimeString(tradeTime)}\n")
        sb.append("中心交易流水: ${DataFormatUtils.byteToString(centerTradeNo)}\n")
        sb.append("BOSS流水号: ${DataFormatUtils.byteToString(bossTradeNo)}\n")
        return "中心系统应答服务类型(0x61) ===\n${sb.toString()}"
    }
}
