/*
 * Carries a version report event made of a registration method code and three version strings, and
 * formats it as text. The two helper methods turn the code into a label and empty strings into a
 * placeholder.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 版本信息上报事件
 *------------------------------------------------------------------------------
 *  1.设备注册方式
 *  2.桩软件版本号
 *  3.桩硬件版本号
 *  4. sdk版本号
 */
data class VerInfoEvt (
    /**
     *    10   屏幕
     *    11   蓝牙
     *    12   串口
     *    13   NFC
     *    14   USB外设
     *    15   固件
     *    16   其他
     */
    val devRegMethod: Int,

    /** 桩软件版本号 */
    val pileSoftwareVer: String,

    /** 桩硬件版本号 */
    val pileHardwareVer: String,

    /** SDK 版本号 */
    val sdkVer: String,

) : BaseData() {

    override fun printValues(): String {
        return buildString {
            append("版本信息上报事件 ===\n")
            append("设备注册方式: ${regMethodText(devRegMethod)}\n")
            append("软件版本号: ${showOrEmpty(pileSoftwareVer)}\n")
            append("硬件版本号: ${showOrEmpty(pileHardwareVer)}\n")
            append("SDK 版本号: ${showOrEmpty(sdkVer)}\n")
        }
    }

    /**
     * Only an exactly empty string is replaced; a string of spaces passes through unchanged.
     */
    fun showOrEmpty(value: String): String {
        return if (value.isEmpty()) "空" else value
    }

    /**
     * Codes 10 to 16 get fixed labels; any other value, such as 9, prints as 未知(9), so the raw
     * number stays visible in the output.
     */
    fun regMethodText(code: Int): String {
        return when (code) {
            10 -> "屏幕"
            11 -> "蓝牙"
            12 -> "串口"
            13 -> "NFC"
            14 -> "USB 外设"
            15 -> "固件"
            16 -> "其他"
            else -> "未知($code)"
        }
    }
}
