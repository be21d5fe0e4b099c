/*
 * Serializes one fault group as the group flag, the total level, each fault's bytes in list order,
 * and then a 0xFF end marker; printValues lists the same content for logs.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

/**
 * 故障分组数据块
 */
class FaultGroupBlock(
    var groupFlag: Byte = 0x00.toByte(),
    var totalLevel: Byte = 0x00.toByte(),
    var faults: List<FaultItem> = emptyList()
) {
    /**
     * With no faults the result is exactly three bytes: flag, level, 0xFF.
     */
    fun toByteArray(): ByteArray {
        val baos = mutableListOf<Byte>()
        baos.add(groupFlag)
        baos.add(totalLevel)
        faults.forEach { baos.addAll(it.toByteArray().toList()) }
        // 分组数据块结束标志
        baos.add(0xFF.toByte())
        return baos.toByteArray()
    }

    fun printValues(): String = buildString {
        // toUByte keeps bytes above 0x7F unsigned, so 0xA0 prints as a0 rather than -60.
        append("分组标识: 0x${groupFlag.toUByte().toString(16)}\n")
        append("总故障等级: ${totalLevel.toInt()}\n")
        if (faults.isEmpty()) {
            append("无故障\n")
        } else {
            faults.forEachIndexed { index, item ->
                append("  故障 ${index + 1}: ${item.printValues()}\n")
            }
        }
    }
}
