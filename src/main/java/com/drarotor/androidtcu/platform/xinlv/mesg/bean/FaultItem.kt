/*
 * Encodes one fault as its 2-byte code, a one-byte position count, then every position array
 * appended with no separators or lengths.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 单个故障数据块
 */
class FaultItem(
    var faultCode: ByteArray = ByteArray(2), // 2B
    var positions: List<ByteArray> = emptyList()
) {
    fun toByteArray(): ByteArray {
        val baos = mutableListOf<Byte>()
        baos.addAll(faultCode.toList())
        baos.add(positions.size.toByte())
        // Code 01 02 with two one-byte positions gives 01 02 02 p1 p2, five bytes; a reader must
        // know each position's width.
        positions.forEach { baos.addAll(it.toList()) }
        return baos.toByteArray()
    }

    fun printValues(): String = "故障码=${DataFormatUtils.bytesToHexString(faultCode)}, 位置数=${positions.size}"
}
