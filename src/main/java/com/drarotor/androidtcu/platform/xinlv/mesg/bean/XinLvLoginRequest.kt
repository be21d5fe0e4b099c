/*
 * Describes the login request that the charging pile sends to the server, as eight fixed-width
 * byte fields that BaseMagic and the MagicField annotations order by ascending order number. The
 * fields hold raw bytes: 8 + 20 + four of 4 + 8 + 8, which is 60 bytes in total. Nothing here
 * converts values on write. They are only decoded for logging in printValues.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import kotlin.text.Charsets

/**
 * 登录请求
 *
 * 桩侧 → 服务端 业务数据报文（登录请求）
 */
class XinLvLoginRequest(

    @MagicField(order = 1, size = 8)
    var pileId: ByteArray = ByteArray(8),

    @MagicField(order = 3, size = 20)
    var assetCode: ByteArray = ByteArray(20),

    @MagicField(order = 5, size = 4)
    var softwareVersion: ByteArray = ByteArray(4),

    @MagicField(order = 7, size = 4)
    var bootCount: ByteArray = ByteArray(4),

    @MagicField(order = 9, size = 4)
    var storageCapacity: ByteArray = ByteArray(4),

    @MagicField(order = 11, size = 4)
    var runningMinutes: ByteArray = ByteArray(4),

    @MagicField(order = 13, size = 8)
    var lastBootTime: ByteArray = ByteArray(8),

    @MagicField(order = 15, size = 8)
    var lastSignTime: ByteArray = ByteArray(8),

) : BaseMagic() {

    /**
     * Decodes the bytes as US-ASCII and strips leading and trailing control characters, spaces and
     * NUL padding. A 20-byte all-zero asset code therefore prints as "空" instead of blank text.
     */
    fun asciiOrEmpty(bytes: ByteArray): String {
        val s = String(bytes, Charsets.US_ASCII).trim { it <= ' ' || it == '\u0000' }
        return s.ifEmpty { "空" }
    }

    /**
     * Builds a readable multi-line dump for logs. Each field goes through the DataFormatUtils
     * decoder that fits its encoding.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("登录请求数据 ===\n")
        // The pile code is BCD, so each byte gives two decimal digits.
        sb.append("充电桩编码: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("设备资产编码: ${asciiOrEmpty(assetCode)}\n")
        // The four 4-byte counters are turned into numbers with byteArrayToLong.
        sb.append("系统软件版本: ${DataFormatUtils.byteArrayToLong(softwareVersion)}\n")
        sb.append("启动次数: ${DataFormatUtils.byteArrayToLong(bootCount)}\n")
        sb.append("存储空间容量(MB): ${DataFormatUtils.byteArrayToLong(storageCapacity)}\n")
        sb.append("持续运行时间(分钟): ${DataFormatUtils.byteArrayToLong(runningMinutes)}\n")
        // Both 8-byte timestamps use the same trade-time decoder.
        sb.append("最近一次启动时间: ${DataFormatUtils.parseTradeTimeString(lastBootTime)}\n")
        sb.append("最近一次签到时间: ${DataFormatUtils.parseTradeTimeString(lastSignTime)}\n")
        return sb.toString()
    }

}
