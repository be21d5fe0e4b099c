/*
 * Holds a time-setting response as raw byte fields laid out by MagicField order and size: a 2-byte
 * user ID, a 2-byte command sequence and an 8-byte send time.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

class XinLvTimeSettingResponse(
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = byteArrayOf(),

    @MagicField(order = 2, size = 2)
    var commandSeq: ByteArray = byteArrayOf(),

    @MagicField(order = 3, size = 8)
    var sendTime: ByteArray = byteArrayOf()

) : BaseMagic() {

    override fun printValues(): String {
        val sb = StringBuilder()
        return sb.toString()
    }

    /**
     * Reads the first two bytes little-endian, so [0x34, 0x12] gives 0x1234 = 4660; fewer than two
     * bytes gives 0.
     */
    fun byteArrayToIntLE(bytes: ByteArray): Int {
        if (bytes.size < 2) return 0
        return ((bytes[0].toInt() and 0xFF) or
                ((bytes[1].toInt() and 0xFF) shl 8))
    }
}
