/*
 * Holds the reply to a charging-pile operating-parameter setting, decoded in MagicField order as a
 * 2-byte user ID, 2-byte command sequence, 1-byte type, 100-byte content and 2-byte result, 107
 * bytes in all.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电桩运营参数设置应答
 */
class XinLvOperatingParamReponse(
    //用户 ID 1WORD
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(0),

    //指令序列号 1WORD
    @MagicField(order = 2, size = 2)
    var commandSeq: ByteArray = ByteArray(0),

    //参数类型 1BYTE
    @MagicField(order = 3, size = 1)
    var paramType: Byte = 0,

    //参数内容 100BYTE
    @MagicField(order = 4, size = 100)
    var paramInfo: ByteArray = ByteArray(100),

    //结果 2 字节
    @MagicField(order = 5, size = 2)
    var result: ByteArray = ByteArray(0)
) : BaseMagic() {

    override fun printValues(): String {
        val printString =
            "充电桩运营参数设置应答===" + "\n" +
                    "结果: " + DataFormatUtils.byteArrayToLong(result) + "\n"
        return printString
    }
}
