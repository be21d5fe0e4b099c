/*
 * Builds the reply bytes for a remote charger control command. userId and cmdSeq are written
 * first, then one byte for the parameter type and one for the gun count. Each gun then adds its
 * position byte and a two-byte control value from DataFormatUtils.intToByteArray. printValues
 * renders the same fields as text.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import java.io.ByteArrayOutputStream
import java.io.IOException

class RemoteChargerControlResponse(
    val userId: ByteArray = ByteArray(2),
    val cmdSeq: ByteArray = ByteArray(2),
    val paramType: Int,
    val gunParams: List<GunControlParam>
) {
    data class GunControlParam(
        val gunPos: Int,       // 枪位置
        val controlValue: Int  // 控制参数
    )

    @Throws(IOException::class)
    fun toByteArray(): ByteArray {
        val os = ByteArrayOutputStream()

        // 用户ID (2 字节)
        os.write(userId)
        // 指令序号 (2 字节)
        os.write(cmdSeq)
        // 参数类型
        os.write(paramType and 0xFF)
        // 参数个数 (1 字节)
        os.write(gunParams.size and 0xFF)

        // 枪列表
        for (param in gunParams) {
            os.write(param.gunPos and 0xFF)
            os.write(DataFormatUtils.intToByteArray(param.controlValue, 2))
        }

        return os.toByteArray()
    }

    fun printValues(): String = buildString {
        appendLine("远程充电机控制应答(0x15) ===")
        appendLine("参数类型: ${parseParamType(paramType)}")
        appendLine("参数个数: ${gunParams.size}")
        gunParams.forEachIndexed { index, param ->
            appendLine("---- 参数${index + 1} ----")
            appendLine("枪位置: ${param.gunPos}")
            appendLine("控制参数: ${param.controlValue}")
        }
    }

    /**
     * Values outside 0x02 to 0x07 fall back to a label holding the decimal number, so 8 gives
     * 未知(8).
     */
    fun parseParamType(type: Int): String = when (type) {
        0x02 -> "设置充电机启停"
        0x03 -> "设置输出功率"
        0x04 -> "设置单体最高允许电压"
        0x05 -> "设置单体最高允许温度"
        0x06 -> "设置语音提示功能启停"
        0x07 -> "设置充电设备服务启停"
        else -> "未知($type)"
    }
}
