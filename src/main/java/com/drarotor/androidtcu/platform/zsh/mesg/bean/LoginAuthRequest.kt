/*
 * Describes a charging pile's login authentication request as sixteen fields whose order and byte
 * size are fixed by MagicField annotations on top of BaseMagic. printValues builds a readable
 * multi-line dump. It SM2-decrypts the two key fields through CryptoTool, shows BCD fields as
 * digits and text fields as ASCII, and passes the coded bytes to the small decoder helpers below.
 * The helpers only read their argument and keep no state.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.zsh.common.CryptoTool

/**
 * The declared sizes add up to 353 bytes. phoneLen defaults to 11 (0x0B), which matches the
 * 11-byte phoneNumber field.
 */
class LoginAuthRequest(
    @MagicField(order = 1, size = 152)
    var randomKey : ByteArray = byteArrayOf(),

    @MagicField(order = 2, size = 140)
    var loginKey : ByteArray = byteArrayOf(),

    @MagicField(order = 3, size = 7)
    var pileId : ByteArray = byteArrayOf(),

    @MagicField(order = 4, size = 1)
    var gunNum : Byte = 0x00,

    @MagicField(order = 5, size = 1)
    var mainVersionLen : Byte = 0x00,

    @MagicField(order = 6, size = 11)
    var mainVersion : ByteArray = byteArrayOf(),

    @MagicField(order = 7, size = 1)
    var networkType : Byte = 0x00,

    @MagicField(order = 8, size = 10)
    var simCard : ByteArray = byteArrayOf(),

    @MagicField(order = 9, size = 1)
    var operator : Byte = 0x00,

    @MagicField(order = 10, size = 7)
    var batchNo : ByteArray = byteArrayOf(),

    @MagicField(order = 11, size = 1)
    var phoneLen : Byte = 0x0B,

    @MagicField(order = 12, size = 11)
    var phoneNumber : ByteArray = byteArrayOf(),

    @MagicField(order = 13, size = 1)
    var supportNetType : Byte = 0x00,

    @MagicField(order = 14, size = 1)
    var currentNetType : Byte = 0x00,

    @MagicField(order = 15, size = 4)
    var longitude : ByteArray = byteArrayOf(0, 0, 0, 0),

    @MagicField(order = 16, size = 4)
    var latitude : ByteArray = byteArrayOf(0, 0, 0, 0)

) : BaseMagic()
{

    override fun printValues(): String
    {
        val sb = StringBuilder()
        sb.append("充电桩登录认证请求 ===").append("\n")
        // Both key fields are decrypted before display. The random key is shown as hex and the
        // login key as ASCII text.
        sb.append("随机秘钥(randomKey): ${DataFormatUtils.bytesToHexString( CryptoTool.sm2DecryptScaled(randomKey) )}").append("\n")
        sb.append("登录秘钥(loginKey): ${DataFormatUtils.byteToAsciiString(  CryptoTool.sm2DecryptScaled(loginKey) )}").append("\n")
        sb.append("桩编码(pileCode): ${DataFormatUtils.bcdToString(pileId)}").append("\n")
        // Masking with 0xff reads the byte as unsigned, so 0xFF prints as 255 rather than -1. The
        // same applies to the other single-byte counts and codes.
        sb.append("充电枪数量(gunCount): ${gunNum.toInt() and 0xff}").append("\n")
        sb.append("主程序版本长度(mainVersionLen): ${mainVersionLen.toInt() and 0xff}").append("\n")
        sb.append("主程序版本(mainVersion): ${ DataFormatUtils.byteToAsciiString(mainVersion) }").append("\n")
        sb.append("网络链接类型(networkType): ${getNetworkTypeDesc(networkType)}").append("\n")
        sb.append("SIM ICCID(simIccid): ${ DataFormatUtils.bcdToString(simCard) }").append("\n")
        sb.append("运营商(operator): ${getOperatorDesc(operator)}").append("\n")
        sb.append("生产批次号(batchNo): ${DataFormatUtils.bcdToString(batchNo)}").append("\n")
        sb.append("手机号长度(phoneLen): ${phoneLen.toInt() and 0xff}").append("\n")
        // A zero phoneLen prints a placeholder instead of decoding the phoneNumber bytes.
        sb.append("手机号(phoneNumber): ${if((phoneLen.toInt() and 0xff) == 0) "空" else DataFormatUtils.byteToAsciiString(phoneNumber)}").append("\n")
        sb.append("支持网络制式(supportNetType): ${parseNetBits(supportNetType)}").append("\n")
        sb.append("当前网络制式(currentNetType): ${parseNetBits(currentNetType)}").append("\n")
        sb.append("经度(longitude): ${decodeLongitude(longitude)}").append("\n")
        sb.append("纬度(latitude): ${decodeLatitude(latitude)}").append("\n")
        return sb.toString()
    }


    /**
     * Maps the unsigned link type 0 to 3 to a label. Any other value prints as unknown together
     * with its number.
     */
    fun getNetworkTypeDesc( type :Byte):String{
        return  when (type.toInt() and 0xff) {
            0 -> "SIM卡"
            1 -> "LAN"
            2 -> "WAN"
            3 -> "其他"
            else -> "未知(${type.toInt() and 0xff})"
        }

    }

    /**
     * Code 1 has no entry here, so it prints as unknown(1), just like any other unlisted value.
     */
    fun getOperatorDesc( op: Byte ):String{
        return when (op.toInt() and 0xff) {
            0 -> "移动"
            2 -> "电信"
            3 -> "联通"
            4 -> "广电"
            255 -> "其他"
            else -> "未知(${op.toInt() and 0xff})"
        }
    }

    // Each set bit marks one supported network generation (bit 0 = 2G ... bit 4 = 6G)
    fun parseNetBits(b: Byte): String {
        // Example: 0x0C sets bits 2 and 3, giving "4G,5G". Bits above 0x10 are ignored, and a
        // value with none of bits 0 to 4 set prints "无".
        val v = b.toInt() and 0xff
        val types = mutableListOf<String>()
        if ((v and 0x01) != 0) types += "2G"
        if ((v and 0x02) != 0) types += "3G"
        if ((v and 0x04) != 0) types += "4G"
        if ((v and 0x08) != 0) types += "5G"
        if ((v and 0x10) != 0) types += "6G"
        return if (types.isEmpty()) "无" else types.joinToString(",")
    }

    // Coordinates are sent in millionths of a degree, shifted to be non-negative
    fun decodeLongitude( bytes: ByteArray): Double {
        val raw = DataFormatUtils.bytesToIntLE(bytes)
        // Example: a raw value of 296,400,000 gives 296.4 - 180 = 116.4. A raw value of zero is
        // taken as unset and gives 0.0 rather than -180.
        return if (raw == 0) 0.0 else (raw / 1_000_000.0 - 180.0)
    }

    fun decodeLatitude( bytes: ByteArray): Double {
        val raw = DataFormatUtils.bytesToIntLE(bytes)
        // Same scheme with a 90-degree offset, so a raw value of 129,900,000 gives 39.9. Zero
        // again maps to 0.0.
        return if (raw == 0) 0.0 else (raw / 1_000_000.0 - 90.0)
    }



}
