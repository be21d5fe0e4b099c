/*
 * Describes a sign-in report laid out as 134 bytes, from the module count at offset 0 to the PCU
 * version ending at offset 133, and turns it into a readable multi-line summary. The MagicField
 * order and size on each constructor field set its position and width. The listed offsets hold
 * only while the orders stay consecutive and each size matches its array length. printValues
 * decodes every field through the DataFormatUtils helpers and leaves the charge-mode and pile-type
 * wording to the two description methods.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.bcdToTime
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteArrayToIntLE
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteToAsciiString
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteToString

/**
 * Defaults give a report with zeroed arrays and preset single-byte settings, for example a
 * 30-second heartbeat (0x1E) with 3 allowed timeouts and one gun.
 */
class SignInRequest(
        @field:MagicField(order = 1, size = 2)
        var moduleCount: ByteArray = ByteArray(2),  // 0-1:电源模块数量

        @field:MagicField(order = 2, size = 2)
        var modulePower: ByteArray = ByteArray(2),  // 2-3:模块总功率

        @field:MagicField(order = 3, size = 32)
        var pileNo: ByteArray = ByteArray(32),      // 4-35:充电桩编码

        @field:MagicField(order = 4, size = 1)
        var chargeMode: Byte = 0x01,                // 36:离线充电设置

        @field:MagicField(order = 5, size = 4)
        var tcuVersion: ByteArray = ByteArray(4),   // 37-40:TCU软件版本

        @field:MagicField(order = 6, size = 2)
        var pileType: ByteArray = ByteArray(2),     // 41-42:充电桩类型

        @field:MagicField(order = 7, size = 4)
        var bootCount: ByteArray = ByteArray(4),    // 43-46:启动次数

        @field:MagicField(order = 8, size = 1)
        var uploadMode: Byte = 0x02,                // 47:上传模式

        @field:MagicField(order = 9, size = 2)
        var signInterval: ByteArray = ByteArray(2), // 48-49:签到间隔

        @field:MagicField(order = 10, size = 1)
        var tcuFlag: Byte = 0x01,                   // 50:TCU标识

        @field:MagicField(order = 11, size = 1)
        var gunCount: Byte = 0x01,                  // 51:充电枪数量

        @field:MagicField(order = 12, size = 1)
        var heartbeatInterval: Byte = 0x1E,         // 52:心跳周期

        @field:MagicField(order = 13, size = 1)
        var heartbeatTimeoutCount: Byte = 0x03,     // 53:心跳超时次数

        @field:MagicField(order = 14, size = 4)
        var chargeRecordCount: ByteArray = ByteArray(4),  // 54-57:充电记录数量

        @field:MagicField(order = 15, size = 8)
        var currentTime: ByteArray = ByteArray(8),  // 58-65:当前系统时间

        @field:MagicField(order = 16, size = 8)
        var lastChargeTime: ByteArray = ByteArray(8),  // 66-73:最近充电时间

        @field:MagicField(order = 17, size = 8)
        var lastBootTime: ByteArray = ByteArray(8), // 74-81:最近启动时间

        @field:MagicField(order = 18, size = 8)
        var password: ByteArray = ByteArray(8),     // 82-89:签到密码

        @field:MagicField(order = 19, size = 32)
        var imei: ByteArray = ByteArray(32),        // 90-121:IMEI/MAC

        @field:MagicField(order = 20, size = 4)
        var ccuVersion: ByteArray = ByteArray(4),   // 122-125:CCU版本

        @field:MagicField(order = 21, size = 4)
        var ccu2Version: ByteArray = ByteArray(4),  // 126-129:CCU2版本

        @field:MagicField(order = 22, size = 4)
        var pcuVersion: ByteArray = ByteArray(4)    // 130-133:PCU版本

) : BaseMagic() {

    // Multi-byte counts go through byteArrayToIntLE and the three timestamps through bcdToTime.
    // Single-byte fields print as their signed decimal value, so a heartbeatInterval of 0x1E
    // appears as 30秒.
    override fun printValues(): String {
        return buildString {
            append("签到信息上报===\n")
            append("电源模块数量: ${byteArrayToIntLE(moduleCount)}\n")
            append("模块总功率: ${byteArrayToIntLE(modulePower)}kW\n")
            append("充电桩编码: ${byteToAsciiString(pileNo)}\n")
            append("离线充电设置: ${getChargeModeDesc()}\n")
            append("TCU软件版本: ${byteToAsciiString(tcuVersion)}\n")
            append("充电桩类型: ${getPileTypeDesc()}\n")
            append("启动次数: ${byteArrayToIntLE(bootCount)}\n")
            // uploadMode is shown as its raw number with no description, so the default prints as
            // 2.
            append("上传模式: ${uploadMode}\n")
            append("签到间隔: ${byteArrayToIntLE(signInterval)}分钟\n")
            // Only the value 0x01 reads as TCU; every other byte, including 0, is shown as SDK.
            append("TCU标识: ${if(tcuFlag == 0x01.toByte()) "TCU" else "SDK"}\n")
            append("充电枪数量: ${gunCount}\n")
            append("心跳周期: ${heartbeatInterval}秒\n")
            append("心跳超时次数: ${heartbeatTimeoutCount}\n")
            append("充电记录数量: ${byteArrayToIntLE(chargeRecordCount)}\n")
            append("当前系统时间: ${bcdToTime(currentTime)}\n")
            append("最近充电时间: ${bcdToTime(lastChargeTime)}\n")
            append("最近启动时间: ${bcdToTime(lastBootTime)}\n")
            // Password and IMEI use byteToString, whereas the pile number and all version fields
            // use byteToAsciiString.
            append("签到密码: ${byteToString(password)}\n")
            append("IMEI/MAC: ${byteToString(imei)}\n")
            append("CCU版本: ${byteToAsciiString(ccuVersion)}\n")
            append("CCU2版本: ${byteToAsciiString(ccu2Version)}\n")
            append("PCU版本: ${byteToAsciiString(pcuVersion)}\n")
        }
    }

    // Both permissions come from the low two bits of chargeMode, and each is allowed when its bit
    // is clear. The default 0x01 yields 在线:允许 离线:禁止, 0x03 forbids both, and higher bits are
    // ignored.
    fun getChargeModeDesc(): String {
        val canOnlineCharge = (chargeMode.toInt() and 0x02) == 0  // 第二位为0表示允许充电
        val canOfflineCharge = (chargeMode.toInt() and 0x01) == 0 // 第一位为0表示允许充电

        return "在线:${if(canOnlineCharge) "允许" else "禁止"} " +
                "离线:${if(canOfflineCharge) "允许" else "禁止"}"
    }

    // The two pileType bytes are combined by byteArrayToIntLE, and any result outside 0 to 2 falls
    // back to 未知.
    fun getPileTypeDesc(): String {
        return when (byteArrayToIntLE(pileType)) {
            0 -> "直流"
            1 -> "交流"
            2 -> "混合"
            else -> "未知"
        }
    }
}
