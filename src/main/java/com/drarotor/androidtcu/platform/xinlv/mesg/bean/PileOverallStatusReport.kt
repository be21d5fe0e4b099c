/*
 * Holds one charging-pile overall status report (0x31). Each field declares its order and byte
 * size through @MagicField, and the declared sizes add up to 28 bytes. printValues builds a
 * readable dump of the fields, using the describe helpers below to turn raw codes into labels.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 *  @describe 当前充电桩总体状态上报 (0x31)
 */
class PileOverallStatusReport(

    /**
     * 用户ID，总是固定 2 字节
     */
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(2),

    /**
     * 指令序号（流水号）
     */
    @MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = ByteArray(2),

    /**
     * 输入电源状态 (1:正常 2:异常)
     */
    @MagicField(order = 3, size = 1)
    var powerInputStatus: Byte = 0,

    /**
     * 充电机温度 ℃
     */
    @MagicField(order = 4, size = 1)
    var chargerTemp: Byte = 0,

    /**
     * 出风口温度 ℃
     */
    @MagicField(order = 5, size = 1)
    var outletTemp: Byte = 0,

    /**
     * 工作状态 (1:管理状态 2:服务状态 3:故障状态 9:初始化状态)
     */
    @MagicField(order = 6, size = 1)
    var workStatus: Byte = 0,

    /**
     * 模块数量 接入模块的数量
     */
    @MagicField(order = 7, size = 1)
    var moduleCount: Byte = 0,

    /**
     * 输出有功功率 2 Byte，单位 kW，1位小数
     */
    @MagicField(order = 8, size = 2)
    var activePower: ByteArray = ByteArray(2),

    /**
     * 输出无功功率 2 Byte，单位 kvar，1位小数
     */
    @MagicField(order = 9, size = 2)
    var reactivePower: ByteArray = ByteArray(2),

    /**
     * 系统状态位图 详细见 getSystemStatusDesc
     */
    @MagicField(order = 10, size = 1)
    var systemStatus: Byte = 0,

    /**
     * 系统故障码 4 Byte
     */
    @MagicField(order = 11, size = 4)
    var systemFault: ByteArray = ByteArray(4),

    /**
     * AC/DC故障码 4 Byte
     */
    @MagicField(order = 12, size = 4)
    var acdcFault: ByteArray = ByteArray(4),

    /**
     * 风扇状态 (0:未知 1:停止 2:运行 3:故障)
     */
    @MagicField(order = 13, size = 1)
    var fanStatus: Byte = 0,

    /**
     * 空调状态 (0:未知 1:停止 2:运行 3:故障)
     */
    @MagicField(order = 14, size = 1)
    var airConditionStatus: Byte = 0,

    /**
     * 加热器状态 (0:未知 1:停止 2:运行 3:故障)
     */
    @MagicField(order = 15, size = 1)
    var heaterStatus: Byte = 0,

    /**
     * 烟雾报警 (0:未知 1:异常 2:正常 3:故障)
     */
    @MagicField(order = 16, size = 1)
    var smokeAlarmStatus: Byte = 0,

    /**
     * 震动报警 (0:未知 1:异常 2:正常 3:故障)
     */
    @MagicField(order = 17, size = 1)
    var vibrationAlarmStatus: Byte = 0,

    /**
     * 充电枪数量 接入充电枪的数量
     */
    @MagicField(order = 18, size = 1)
    var gunCount: Byte = 0

) : BaseMagic() {

    /**
     * Each entry ends with its own newline, so joining with an empty separator gives one labelled
     * line per field. Power arrays are read with 1 decimal place. Temperatures and counts print as
     * signed bytes, so a raw value above 127 appears negative.
     */
    override fun printValues(): String {
        val fields = arrayOf(
            "用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n",
            "指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n",
            "输入电源状态: ${getPowerInputDesc()}\n",
            "充电机温度: $chargerTemp ℃\n",
            "出风口温度: $outletTemp ℃\n",
            "工作状态: ${getWorkStatusDesc()}\n",
            "模块数量: $moduleCount\n",
            "输出有功功率: ${DataFormatUtils.byteArrayToDoubleData(activePower, 1)} kW\n",
            "输出无功功率: ${DataFormatUtils.byteArrayToDoubleData(reactivePower, 1)} kvar\n",
            "系统状态: ${getSystemStatusDesc()}\n",
            "系统故障码: ${DataFormatUtils.bytesToHexString(systemFault)}\n",
            "AC/DC故障码: ${DataFormatUtils.bytesToHexString(acdcFault)}\n",
            "风扇状态: ${getDeviceStatusDesc(fanStatus)}\n",
            "空调状态: ${getDeviceStatusDesc(airConditionStatus)}\n",
            "加热器状态: ${getDeviceStatusDesc(heaterStatus)}\n",
            "烟雾报警: ${getAlarmStatusDesc(smokeAlarmStatus)}\n",
            "震动报警: ${getAlarmStatusDesc(vibrationAlarmStatus)}\n",
            "充电枪数量: $gunCount\n"
        )

        return "当前充电桩总体状态上报 (0x31) ===\n${fields.joinToString("")}"
    }

    // --- 以下是工具函数 ---

    fun getPowerInputDesc(): String = when (powerInputStatus.toInt()) {
        // toInt sign-extends, so a raw 0xFF becomes -1 and falls to 未知, as any unlisted code does.
        1 -> "正常"
        2 -> "异常"
        else -> "未知"
    }

    /**
     * Codes 4 through 8 are not listed, so they map to 未知 along with any other unlisted value.
     */
    fun getWorkStatusDesc(): String = when (workStatus.toInt()) {
        1 -> "管理状态"
        2 -> "服务状态"
        3 -> "故障状态"
        9 -> "初始化状态"
        else -> "未知"
    }

    /**
     * Bit 0 is fault, bit 1 is door and bit 2 is occupancy, and the upper nibble is the work mode.
     * Infix and binds tighter than !=, so each test checks only its own bit.
     */
    fun getSystemStatusDesc(): String {
        val b = systemStatus.toInt()
        val fault = if (b and 0x01 != 0) "故障" else "正常"
        val door = if (b and 0x02 != 0) "门开" else "门关"
        val busy = if (b and 0x04 != 0) "占用" else "空闲"
        // The 0x0F mask discards the sign extension from toInt. For example, 0x15 gives 故障 / 门关 /
        // 占用 / 并机工作, while 0x95 gives nibble 9, which is 未知模式.
        val mode = when (b shr 4 and 0x0F) {
            0 -> "独立工作"
            1 -> "并机工作"
            else -> "未知模式"
        }
        return "$fault / $door / $busy / $mode"
    }

    /**
     * Used for the smoke and vibration fields. Here 1 means abnormal and 2 means normal, the
     * reverse of getPowerInputDesc.
     */
    fun getAlarmStatusDesc(value: Byte): String = when (value.toInt()) {
        1 -> "异常"
        2 -> "正常"
        3 -> "故障"
        else -> "未知"
    }

    /**
     * Used for the fan, air conditioner and heater fields; 0 and any unlisted code give 未知.
     */
    fun getDeviceStatusDesc(value: Byte): String = when (value.toInt()) {
        1 -> "停止"
        2 -> "运行"
        3 -> "故障"
        else -> "未知"
    }
}
