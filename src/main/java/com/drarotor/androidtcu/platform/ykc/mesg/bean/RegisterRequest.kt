/*
 * Holds a pile's registration request as MagicField-annotated binary fields and renders them as
 * labeled text for logging. printValues uses DataFormatUtils for the text and timestamp
 * conversions. It uses the helper methods below for the protocol version and the online charge
 * flag.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * The annotated sizes total 64+4+1+4+32+24 = 129 bytes. onlineChargeEnable defaults to 1, the
 * value getOnlineChargeDesc labels as allowed.
 */
class RegisterRequest(
    @MagicField(order = 1, size = 64)
    var softwareVersion: ByteArray = byteArrayOf(),
    @MagicField(order = 3, size = 4)
    var protocolVersion: ByteArray = byteArrayOf(),
    @MagicField(order = 5, size = 1)
    var onlineChargeEnable: Byte = 1,
    @MagicField(order = 7, size = 4)
    var currentTime: ByteArray = byteArrayOf(),
    @MagicField(order = 9, size = 32)
    var companyCreditCode: ByteArray = byteArrayOf(),
    @MagicField(order = 11, size = 24)
    var simCardNo: ByteArray = byteArrayOf()
) : BaseMagic() {

    override fun printValues(): String {
        return buildString {
            appendLine("101 注册请求数据 ===")
            appendLine("充电桩软件版本: ${DataFormatUtils.byteToAsciiString(softwareVersion)}")
            appendLine("通信协议版本: ${formatProtocolVersion(protocolVersion)}")
            appendLine("在线允许充电: ${getOnlineChargeDesc(onlineChargeEnable)}")
            appendLine("当前时间戳: ${DataFormatUtils.formatTimestamp(currentTime)}")
            appendLine("桩企信用编码: ${DataFormatUtils.byteToAsciiString(companyCreditCode)}")
            appendLine("SIM卡号: ${DataFormatUtils.byteToAsciiString(simCardNo)}")
        }
    }

    /**
     * Prints each byte as two uppercase hex digits joined by dots, so bytes 0x01, 0x0A, 0x00, 0x00
     * become "01.0A.00.00". An empty array gives "空".
     */
    fun formatProtocolVersion(bytes: ByteArray): String {
        return if (bytes.isEmpty()) "空" else bytes.joinToString(".") { "%02X".format(it) }
    }

    /**
     * Maps 1 and 0 to their labels. Any other value, for example 5, yields 未知(5), with the Byte
     * shown signed.
     */
    fun getOnlineChargeDesc(value: Byte): String {
        return when (value.toInt()) {
            1 -> "在线允许充电"
            0 -> "离线禁止充电"
            else -> "未知($value)"
        }
    }

    /**
     * Returns "空" for null, empty or whitespace-only input, and the string unchanged otherwise.
     * value is smart-cast to non-null in the else branch because isNullOrBlank declares a
     * contract.
     */
    fun emptyIfBlank(value: String?): String {
        return if (value.isNullOrBlank()) {
            "空"
        } else {
            value
        }
    }
}
