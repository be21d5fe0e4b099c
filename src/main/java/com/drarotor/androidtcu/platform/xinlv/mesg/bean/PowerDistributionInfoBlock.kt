/*
 * Packs the user ID, command sequence and a list of PowerModuleBlock entries into one byte
 * sequence, and renders the same content as numbered text.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import unnamed.PowerModuleBlock

/**
 *  @describe 充电模块详细数据封装
 */
class PowerDistributionInfoBlock (

    var userId: ByteArray = ByteArray(2),
    var cmdSeq: ByteArray = ByteArray(2),
    var modules: List<PowerModuleBlock> = emptyList()

) {

    /**
     * The layout is userId, cmdSeq, one count byte, then module bytes in list order. With the
     * default arrays and no modules, the result is 5 bytes.
     */
    fun toByteArray(): ByteArray {
        val total = mutableListOf<Byte>()
        total.addAll(userId.toList())
        total.addAll(cmdSeq.toList())
        // toByte keeps only the low 8 bits, so 256 modules would encode as 0.
        total.add(modules.size.toByte()) // 模块数量作为一个字段

        modules.forEach {
            total.addAll(it.toByteArray().toList())
        }

        return total.toByteArray()
    }

    fun printValues(): String {
        return buildString {
            append("用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n")
            append("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n")
            append("模块数量: ${modules.size}\n")
            modules.forEachIndexed { index, module ->
                append("【模块 ${index + 1}】\n")
                append(module.printValues())
            }
        }
    }
}
