/*
 * Holds the payload of a charging-pile login request as fixed-width binary fields, and renders it
 * as readable text. Each field's MagicField order sets its position and size sets its byte width;
 * the widths add up to 148 bytes. The codec behind BaseMagic fills or reads these properties.
 * printValues then turns each raw value into text through the helper methods below.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * The property defaults are empty arrays and zeros, so a freshly built instance holds no real data
 * until its properties are assigned.
 */
class LoginRequest2(
    @field:MagicField(order = 1, size = 88)
    var encryptedRandomKey: ByteArray = byteArrayOf(), // 随机密钥

    @field:MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(), // 桩编号

    @field:MagicField(order = 3, size = 1)
    var pileType: Byte = 0, // 桩类型：0直流桩，1交流桩

    @field:MagicField(order = 4, size = 1)
    var gunNum: Byte = 0, // 充电枪数量

    @field:MagicField(order = 5, size = 3)
    var protocolVersion: ByteArray = byteArrayOf(), // 通信协议版本号

    @field:MagicField(order = 6, size = 8)
    var programVersion: String = "", // 程序版本号

    @field:MagicField(order = 7, size = 1)
    var networkType: Byte = 0, // 联网类型：0SIM卡，1LAN，2WAN，3其他

    @field:MagicField(order = 8, size = 10)
    var simCard: ByteArray = byteArrayOf(), // SIM卡(联网类型为SIM时数据有效)

    @field:MagicField(order = 9, size = 1)
    var operator: Byte = 0, // 运营商（联网类型为SIM时数据有效）：0移动；2电信；3联通；4其他；

    @field:MagicField(order = 10, size = 7)
    var token: ByteArray = byteArrayOf(), // Token用于区分桩主控板在4G和互联网的唯一标识ID

    @field:MagicField(order = 11, size = 11)
    var phoneNumber: ByteArray = byteArrayOf(), // 手机号码(充电桩的宿主号码)

    @field:MagicField(order = 12, size = 1)
    var supportedNetwork: Byte = 0, // 充电桩支持的网络业务制式

    @field:MagicField(order = 13, size = 1)
    var currentNetwork: Byte = 0, // 充电桩当前的网络业务制式

    @field:MagicField(order = 14, size = 4)
    var longitude: Int = 0, // 经度（偏移180000000，单位为百万分之一度）

    @field:MagicField(order = 15, size = 4)
    var latitude: Int = 0 // 纬度（偏移90000000，单位为百万分之一度）
) : BaseMagic() {

    override fun printValues(): String {
        val sb = StringBuilder().apply {
            append("登录请求数据 ===").append('\n')
            append("随机密钥: ${DataFormatUtils.byteToString(encryptedRandomKey)}").append('\n')
            // The pile number, SIM card and token are printed as BCD, while the phone number below
            // is decoded as ASCII text.
            append("桩编码: ${DataFormatUtils.bcdToString(pileId)}").append('\n')
            append("桩类型: ${getPileTypeDescription(pileType)}").append('\n')
            append("充电枪数量: $gunNum").append('\n')
            // toUByte keeps bytes above 127 positive, so the bytes 0x01, 0x00, 0xFF print as
            // "1.0.255" rather than showing -1.
            append("通信协议版本: ${protocolVersion.joinToString(".") { it.toUByte().toString() }}").append('\n')
            append("程序版本: $programVersion").append('\n')
            append("网络类型: ${getNetworkTypeDescription(networkType)}").append('\n')
            append("SIM卡: ${DataFormatUtils.bcdToString(simCard)}").append('\n')
            append("运营商: ${getOperatorDescription(operator)}").append('\n')
            append("Token: ${DataFormatUtils.bcdToString(token)}").append('\n')
            append("手机号: ${String(phoneNumber, Charsets.US_ASCII)}").append('\n')
            append("支持网络制式: ${formatNetworkBits(supportedNetwork)}").append('\n')
            append("当前网络制式: ${formatNetworkBits(currentNetwork)}").append('\n')
            // Removes the 180,000,000 offset and scales millionths of a degree to degrees; a raw
            // value of 296,400,000 gives 116.4°.
            append("经度: ${(longitude - 180_000_000).toDouble() / 1_000_000}°").append('\n')
            // Uses the same method with a 90,000,000 offset; a raw value of 129,900,000 gives
            // 39.9°.
            append("纬度: ${(latitude - 90_000_000).toDouble() / 1_000_000}°").append('\n')
        }
        return sb.toString()
    }

    fun getPileTypeDescription(type: Byte): String = when (type.toInt()) {
        0 -> "直流桩"
        1 -> "交流桩"
        else -> "未知"
    }

    fun getNetworkTypeDescription(type: Byte): String = when (type.toInt()) {
        0 -> "SIM卡"
        1 -> "LAN"
        2 -> "WAN"
        3 -> "其他"
        else -> "未知"
    }

    // Code 1 has no branch here, so it prints as "未知", the same as any value outside the listed
    // codes.
    fun getOperatorDescription(op: Byte): String = when (op.toInt()) {
        0 -> "移动"
        2 -> "电信"
        3 -> "联通"
        4 -> "其他"
        else -> "未知"
    }

    // Tests bits 0 to 3 only, so bits 0x0C give "4G, 5G". A value of 0 gives an empty string, and
    // higher bits are ignored.
    fun formatNetworkBits(bits: Byte): String {
        val list = mutableListOf<String>()
        if (bits.toInt() and 0x01 != 0) list.add("2G")
        if (bits.toInt() and 0x02 != 0) list.add("3G")
        if (bits.toInt() and 0x04 != 0) list.add("4G")
        if (bits.toInt() and 0x08 != 0) list.add("5G")
        return list.joinToString(", ")
    }
}
