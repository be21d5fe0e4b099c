/*
 * Builds the byte body of the 0x17 message. It writes the user id, then the command sequence, then
 * a one-byte gun count, then each gun block's bytes in list order. printValues renders the same
 * data as readable text.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

/**
 * 操作码: 0x17
 */
data class XinLvCurrentModuleParamUpdateRequest(
    var userId: ByteArray = ByteArray(2),
    var cmdSeq: ByteArray = ByteArray(2),
    var guns: List<XinLvModuleParamGunBlock> = emptyList(),
) : BaseMagic() {

    fun toByteArray(): ByteArray {
        val buffer = mutableListOf<Byte>()
        buffer.addAll(userId.toList())
        buffer.addAll(cmdSeq.toList())
        // Only the low 8 bits of the count are written, so 256 guns give a count byte of 0 while
        // all 256 blocks still follow.
        buffer.add(guns.size.toByte())
        guns.forEach { gun ->
            buffer.addAll(gun.toByteArray().toList())
        }
        return buffer.toByteArray()
    }

    override fun printValues(): String {
        val sb = StringBuilder("当前充电模块参数查询应答/上报 (0x17)\n")
        sb.append("充电枪数量: ${guns.size}\n")
        // Guns are numbered from 1 in the printout.
        guns.forEachIndexed { index, gun ->
            sb.append(gun.printValues(index + 1))
        }
        return sb.toString()
    }
}
