/*
 * Describes a login request as a fixed binary layout and renders it as readable text for logging.
 * Each field's MagicField order and size set its position and byte width, and the sizes add up to
 * 30 bytes (7+1+1+1+8+1+10+1). printValues decodes the pile code as BCD and the SIM field through
 * DataFormatUtils. It turns the three coded bytes into labels through the three lookup methods.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * <p>登录请求</p>
 */
class LoginRequest(
    @MagicField(order = 1, size = 7) var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 3, size = 1) var pileType: Byte = 0,
    @MagicField(order = 5, size = 1) var gunNum: Byte = 0,
    @MagicField(order = 7, size = 1) var protocolVersion: Byte = 0,
    @MagicField(order = 9, size = 8) var programVersion: String = "",
    @MagicField(order = 11, size = 1) var networkType: Byte = 0,
    @MagicField(order = 13, size = 10) var simCard: ByteArray = ByteArray(0),
    @MagicField(order = 15, size = 1) var operator: Byte = 0
) : BaseMagic() {

    //其余为方法
    override fun printValues(): String {
        val sb = StringBuilder()
        // Every line of the dump ends with a newline, so the returned text always ends with a line
        // break.
        sb.append("登录请求数据===\n").append("桩编码: ").append(DataFormatUtils.bcdToString(pileId)).append("\n")
        sb.append("桩类型: ").append(getPileTypeDescription(pileType)).append("\n")
        sb.append("充电枪数量: ").append(gunNum).append("\n")
        sb.append("通信协议版本: ").append(protocolVersion).append("\n")
        sb.append("程序版本: ").append(programVersion).append("\n")
        sb.append("网络链接类型: ").append(getNetworkTypeDescription(networkType)).append("\n")
        sb.append("Sim卡: ").append(DataFormatUtils.byteToString(simCard)).append("\n")
        sb.append("运营商: ").append(getOperatorDescription(operator)).append("\n")
        return sb.toString()
    }

    /**
     * Only 0 and 1 have labels; any other byte, negative values included, prints as 未知 instead of
     * failing.
     */
    fun getPileTypeDescription(type: Byte): String {
        return when (type) {
            0.toByte() -> "直流桩"
            1.toByte() -> "交流桩"
            else -> "未知"
        }
    }

    /**
     * Codes 0 to 3 map to labels; 4 and above, or any negative byte, fall to 未知.
     */
    fun getNetworkTypeDescription(type: Byte): String {
        return when (type) {
            0.toByte() -> "SIM卡"
            1.toByte() -> "LAN"
            2.toByte() -> "WAN"
            3.toByte() -> "其他"
            else -> "未知"
        }
    }

    /**
     * There is no branch for 1, so operator 1 prints as 未知 along with every other unmapped value.
     */
    fun getOperatorDescription(operator: Byte): String {
        return when (operator) {
            0.toByte() -> "移动"
            2.toByte() -> "电信"
            3.toByte() -> "联通"
            4.toByte() -> "其他"
            else -> "未知"
        }
    }
}
