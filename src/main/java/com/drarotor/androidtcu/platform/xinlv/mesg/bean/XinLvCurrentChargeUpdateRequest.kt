/*
 * Builds the charge-info upload (0x3E): user ID, sequence number, a one-byte gun count, each
 * XinLvChargeGunUpdateBlock's bytes, then the report time. printValues produces a matching text
 * dump.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 当前充电模块充电信息上报 (0x3E)
 */
class XinLvCurrentChargeUpdateRequest(
    var userId: ByteArray = ByteArray(2), // 用户ID
    var cmdSeq: ByteArray = ByteArray(2),//报文序列号
    var guns: List<XinLvChargeGunUpdateBlock> = emptyList(), // 各充电枪充电信息
    var reportTime: ByteArray = ByteArray(8), //上报时间
) : BaseMagic() {
    /**
     * Two guns at default sizes give 2+2+1+2×36+8 = 85 bytes. The gun blocks carry no length
     * prefix, so their boundaries follow only from their field sizes.
     */
    fun toByteArray(): ByteArray {
        val result = mutableListOf<Byte>()
        result.addAll(userId.toList())
        result.addAll(cmdSeq.toList())
        result.add(guns.size.toByte())
        guns.forEach { item ->
            result.addAll(item.toByteArray().toList())
        }
        result.addAll(reportTime.toList())
        return result.toByteArray()
    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.append("当前充电模块充电信息上报 (0x3E)\n")
            .append("充电枪数量: ${guns.size}\n")
        // index is raised before each call, so the first gun prints as 枪 1.
        var index = 0
        guns.forEach { item ->
            index++
            builder.append(item.printValues(index))
        }
        builder.append("上报时间: ${DataFormatUtils.parseTradeTimeString(reportTime)}\n")
        return builder.toString()
    }
}
