/*
 * Serializes a fault status report by hand, not via field annotations: user ID, command sequence,
 * a one-byte gun count, then each gun's encoded block in list order, with printValues giving a
 * matching text dump that delegates per-gun text to each block.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import unnamed.GunBatteryFaultBlock

class BatteryFaultStatusResponse(
    // 用户ID，2字节
    var userId: ByteArray = ByteArray(2),

    // 指令序号，2字节
    var cmdSeq: ByteArray = ByteArray(2),

    // 每把枪的电池/系统故障与充电标识
    var guns: List<GunBatteryFaultBlock> = listOf()

) : BaseMagic() {

    /** 构造完整报文字节：用户ID + 指令序号 + 枪数量 + 各枪数据 */
    fun toByteArray(): ByteArray {
        val bytes = mutableListOf<Byte>()
        bytes += userId.toList()
        bytes += cmdSeq.toList()
        // One count byte precedes the blocks: two guns of 10 bytes each give 2 + 2 + 1 + 20 = 25
        // bytes with the default arrays.
        bytes += guns.size.toByte()

        guns.forEach {
            bytes += it.toByteArray().toList()
        }

        return bytes.toByteArray()
    }

    /** 打印所有字段 */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("当前电池系统故障状态上报 (0x35)\n")
        sb.append("用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n")
        sb.append("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n")
        sb.append("充电枪数量: ${guns.size}\n")

        // 打印每把枪信息
        guns.forEachIndexed { index, g ->
            sb.append("====== 枪 ${index + 1} ======\n")
            sb.append(g.printValues())
        }

        return sb.toString()
    }
}
