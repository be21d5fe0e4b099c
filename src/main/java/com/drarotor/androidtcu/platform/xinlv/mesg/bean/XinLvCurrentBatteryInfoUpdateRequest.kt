/*
 * Builds the battery-info upload (0x3F): user ID, sequence number, a one-byte gun count, each
 * gun's battery block, then the report time. printValues dumps the same items in that order.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 当前充电模块电池信息上报 (0x3F)
 */
data class XinLvCurrentBatteryInfoUpdateRequest(
    var userId: ByteArray = ByteArray(2), // 用户ID
    var cmdSeq: ByteArray = ByteArray(2),//报文序列号
    var guns: List<XinLvBatteryGunInfoBlock> = listOf(), // 各充电枪电池信息
    var reportTime: ByteArray = ByteArray(8), //上报时间
) : BaseMagic() {

    fun toByteArray(): ByteArray {
        val result = mutableListOf<Byte>()
        result.addAll(userId.toList())
        result.addAll(cmdSeq.toList())
        // The count keeps only the low 8 bits of the list size. It precedes the gun blocks, which
        // follow back to back before reportTime.
        result.add(guns.size.toByte())
        guns.forEach { item ->
            result.addAll(item.toByteArray().toList())
        }
        result.addAll(reportTime.toList())
        return result.toByteArray()
    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.append("当前充电模块电池信息上报 (0x3F)\n")
            .append("充电枪数量: ${guns.size}\n")
        // The counter is raised before each append, so guns are numbered from 1 in the dump.
        var index = 0
        guns.forEach { item ->
            index++
            builder.append(item.printValues(index))
        }
        builder.append("上报时间: ${DataFormatUtils.parseTradeTimeString(reportTime)}\n")
        return builder.toString()
    }

}
