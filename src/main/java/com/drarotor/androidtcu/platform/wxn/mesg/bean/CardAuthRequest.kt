/*
 * Models the card-swipe authentication request, frame 0x0083, as four fixed-size fields laid out
 * by MagicField order: a gun byte, a 16-byte card number, a 16-byte random number and a 32-byte
 * physical card number, 65 bytes in all. Response handling is inherited from BaseMagic, and
 * printValues formats the fields for logging.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 充电桩刷卡上发鉴权请求
 *
 * @Describe 数据帧MessageID = 0x0083
 */
class CardAuthRequest(
    /**
     * 枪号         1Byte
     */
    @MagicField(order = 1, size = 1)
    var gunNo: Byte = 0x00,

    /**
     * 充电卡卡号 16Byte
     */
    @MagicField(order = 2, size = 16)
    var cardNo: ByteArray = ByteArray(16),

    /**
     * 随机加密数    ASCII
     */
    @MagicField(order = 3, size = 16)
    var randomNo: ByteArray = ByteArray(16),

    /**
     * IC卡物理卡号  ASCII
     */
    @MagicField(order = 4, size = 32)
    var physicalCardNo: ByteArray = ByteArray(32)
) : BaseMagic() {

    /**
     * Adds nothing to BaseMagic's handling of the response; it only forwards both arguments to
     * super.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    /**
     * 打印各字段值
     */
    override fun printValues(): String = StringBuilder().apply {
        // 131 is the decimal form of message ID 0x0083.
        appendLine("131 充电桩刷卡上发鉴权请求 ===")
        // Unlike the ASCII fields below, gunNo uses Byte's default text, a signed decimal from
        // -128 to 127.
        appendLine("1. 枪号: ${this@CardAuthRequest.gunNo}")
        appendLine("2. 充电卡卡号: ${DataFormatUtils.byteToAsciiString(this@CardAuthRequest.cardNo)}")
        appendLine("3. 随机数: ${DataFormatUtils.byteToAsciiString(this@CardAuthRequest.randomNo)}")
        appendLine("4. 物理卡号: ${DataFormatUtils.byteToAsciiString(this@CardAuthRequest.physicalCardNo)}")
    }.toString()

}
