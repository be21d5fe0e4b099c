/*
 * Models the pile's card-authorization request as five fixed-width byte fields, packed in
 * annotation order into a 102-byte body (32+2+16+48+4). The base class drives serialization and
 * response handling. This class adds only a debug dump of the fields.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 充电卡鉴权
 */
class CardAuthRequest(
    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32), //充电桩编码

    @MagicField(order = 2, size = 2)
    var gunNo: ByteArray = ByteArray(2), //枪号

    @MagicField(order = 3, size = 16)
    var cardNo: ByteArray = ByteArray(16), //充电卡卡号

    @MagicField(order = 4, size = 48)
    var randomNo: ByteArray = ByteArray(48), //充电中随机数

    @MagicField(order = 5, size = 4)
    var physicalCardNo: ByteArray = ByteArray(4), //物理卡号
) : BaseMagic() {
    //选填
    /**
     * {@inheritDoc}
     * 在该方法中处理业务逻辑
     * @param messageBody
     * @param frame
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // Only delegates to the base class, so nothing request-specific happens when this message
        // is processed.
        super.processorResponseData(messageBody, frame)
    }

    /**
     * 打印各个key value方便调试
     */
    override fun printValues(): String {
        // Text-like fields (pile, card, random number) are decoded as ASCII, while the gun and
        // physical card numbers are shown as raw hex.
        return buildString {
            append("充电桩上发鉴权请求===\n")
            append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
            append("枪号: ${DataFormatUtils.bytesToHexString(gunNo)}\n")
            append("充电卡卡号: ${DataFormatUtils.byteToAsciiString(cardNo)}\n")
            append("充电中随机数: ${DataFormatUtils.byteToAsciiString(randomNo)}\n")
            append("物理卡号: ${DataFormatUtils.bytesToHexString(physicalCardNo)}\n")
        }
    }
}
