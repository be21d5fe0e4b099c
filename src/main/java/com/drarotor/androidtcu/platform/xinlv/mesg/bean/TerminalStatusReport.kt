/*
 * Holds a terminal status report as fixed-size binary fields, laid out in the order given by their
 * MagicField annotations, 21 bytes in all (8 + 1 + 4 + eight single bytes), and renders it as
 * readable text. printValues converts the BCD device code and the fault bytes to strings through
 * DataFormatUtils. It maps the work status and each of the eight device status bytes to a label
 * through the two lookup methods. Response handling adds nothing to the BaseMagic behaviour.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 充电桩智能终端状态上报
 * @property deviceCode 设备编码(BCD)
 * @property workStatus 工作状态
 * @property systemFaultStatus 系统故障状态
 * @property device1 环境板状态
 * @property device2 POS状态
 * @property device3 电表状态
 * @property device4 UPS状态
 * @property device5 充电系统状态
 * @property device6 显示屏状态
 * @property device7 预留设备7状态
 * @property device8 预留设备8状态
 */
class TerminalStatusReport(
    
    @MagicField(order = 1, size = 8)
    var deviceCode: ByteArray = ByteArray(8),

    @MagicField(order = 2, size = 1)
    var workStatus: Byte = 0x00.toByte(),

    @MagicField(order = 3, size = 4)
    var systemFaultStatus: ByteArray = ByteArray(4),

    @MagicField(order = 4, size = 1)
    var device1: Byte = 0x03.toByte(), // 环境板默认正常工作

    @MagicField(order = 5, size = 1)
    var device2: Byte = 0x01.toByte(), // POS默认未配置

    @MagicField(order = 6, size = 1)
    var device3: Byte = 0x03.toByte(), // 电表默认正常工作

    @MagicField(order = 7, size = 1)
    var device4: Byte = 0x01.toByte(), // UPS默认未配置

    @MagicField(order = 8, size = 1)
    var device5: Byte = 0x03.toByte(), // 充电系统默认正常工作

    @MagicField(order = 9, size = 1)
    var device6: Byte = 0x03.toByte(), // 显示屏默认正常工作

    @MagicField(order = 10, size = 1)
    var device7: Byte = 0x01.toByte(), // 预留设备7默认未配置

    @MagicField(order = 11, size = 1)
    var device8: Byte = 0x01.toByte()  // 预留设备8默认未配置
) : BaseMagic() {
    
    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        // Only delegates to the base class, so receiving this report triggers no further action
        // here.
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        // Each device line goes through getDeviceStatusDesc, so the defaults show as 正常工作 for 0x03
        // and 未配置 for 0x01, and an unknown code shows as its signed decimal value rather than hex.
        return "充电桩智能终端状态上报 (0x11) ===\n" +
               "设备编码: ${DataFormatUtils.bcdToString(deviceCode)}\n" +
               "工作状态: ${getWorkStatusDesc()}\n" +
               "系统故障状态: ${DataFormatUtils.bytesToHexString(systemFaultStatus)}\n" +
               "环境板状态: ${getDeviceStatusDesc(device1)}\n" +
               "POS状态: ${getDeviceStatusDesc(device2)}\n" +
               "电表状态: ${getDeviceStatusDesc(device3)}\n" +
               "UPS状态: ${getDeviceStatusDesc(device4)}\n" +
               "充电系统状态: ${getDeviceStatusDesc(device5)}\n" +
               "显示屏状态: ${getDeviceStatusDesc(device6)}\n" +
               "预留设备7状态: ${getDeviceStatusDesc(device7)}\n" +
               "预留设备8状态: ${getDeviceStatusDesc(device8)}\n"
    }

    fun getWorkStatusDesc(): String {
        // Masking with 0xFF reads the signed byte as 0..255, so a raw byte 0x89 is compared as 137
        // and not -119. The fallback prints the unmasked Byte, which shows as -119.
        return when (workStatus.toInt() and 0xFF) {
            0x01 -> "管理状态"
            0x02 -> "服务状态"
            0x03 -> "故障状态"
            0x09 -> "初始化状态"
            else -> "未知状态(${workStatus})"
        }
    }
    
    fun getDeviceStatusDesc(status: Byte): String {
        // Uses the same unsigned mask as the work status lookup, so codes above 0x7F land in the
        // fallback and print as negative numbers.
        return when (status.toInt() and 0xFF) {
            0x01 -> "未配置"
            0x02 -> "设备未检测到"
            0x03 -> "正常工作"
            0x04 -> "正常待机"
            0x05 -> "设备故障"
            else -> "未知状态(${status})"
        }
    }
}
