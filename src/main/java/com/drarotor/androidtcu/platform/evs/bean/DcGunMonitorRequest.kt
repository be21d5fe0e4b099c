/*
 * Holds one real-time monitoring record for a DC charging gun and turns its raw integer readings
 * into a multi-line text report through printValues. The raw values are fixed-point numbers or
 * status codes. The scaling helpers divide or offset them, and the when-based mappers turn status
 * codes into labels. Constructor properties are read directly when the report is built, so the
 * report shows whatever the mutable var fields hold at that moment.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * The first twelve properties are non-null and always appear in the report, while the nullable
 * ones may be absent; as a data class, equals, hashCode and copy cover every constructor property.
 */
data class DcGunMonitorRequest(
    val gunNo: Int,          // 充电枪编号
    val workStatus: Int,     // 工作状态
    val gunStatus: Int,      // 充电枪连接状态
    val eLockStatus: Int,    // 充电枪电子锁状态
    var DCK1Status: Int,      // 直流输出接触器K1状态
    var DCK2Status: Int,      // 直流输出接触器K2状态
    var DCPlusFuseStatus: Int,// DC+熔断器状态
    var DCMinusFuseStatus: Int,// DC-熔断器状态
    val conTemp1: Int,       // 充电接口DC+温度
    val conTemp2: Int,       // 充电接口DC-温度
    val dcVol: Int,          // 输出电压
    val dcCur: Int,          // 输出电流
    var preTradeNo: String?,            // 平台交易流水号
    var tradeNo: String?,            // 设备交易流水号
    var chgType: Int?,           // 充电类型
    var realPower: Int?,         // 充电设备输出功率
    var chgTime: Int?,           // 累计充电时间
    var socVal:Int?,           // SOC
    var needVol: Int?,           // 充电需求电压
    var needCur: Int?,           // 充电需求电流
    var chargeMode: Int?,        // 充电模式
    var bmsVol: Int?,          // BMS电压
    var bmsCur: Int?,          // BMS电流
    var SingleMHV: Int?, // 最高单体电压
    var remainT:Long?,          // 估算剩余时间
    var MHTemp: Int?,      // 最高温度
    var MLTemp: Int?,      // 最低温度
    var totalElect: Int?,     // 总电量
    var sharpElect: Int?,    // 尖电量
    var peakElect: Int?,     // 峰电量
    var flatElect: Int?,     // 平电量
    var valleyElect: Int?,   // 谷电量
    var totalCost: Int?,     // 总金额
    var totalPowerCost: Int?,// 总电费
    var totalServCost: Int?  // 总服务费

) : BaseData() {

    /**
     * Lines come out in a fixed order; null trade numbers, chgType through chargeMode, and the
     * three cost fields are skipped, whereas null BMS, temperature and energy fields still print a
     * line with "空".
     */
    override fun printValues(): String {
        return buildString {
            appendLine("直流充电枪实时监测属性 ===")
            appendLine("充电枪编号: $gunNo")
            appendLine("工作状态: ${mapWorkStatus(workStatus)}")
            appendLine("充电枪连接状态: ${mapGunStatus(gunStatus)}")
            appendLine("充电枪电子锁状态: ${mapELockStatus(eLockStatus)}")
            appendLine("直流输出接触器K1状态: ${mapDckStatus(DCK1Status)}")
            appendLine("直流输出接触器K2状态: ${mapDckStatus(DCK2Status)}")
            appendLine("DC+熔断器状态: ${mapFuseStatus(DCPlusFuseStatus)}")
            appendLine("DC-熔断器状态: ${mapFuseStatus(DCMinusFuseStatus)}")
            // Temperatures carry an offset of 50, so a raw 75 prints as "25.0℃".
            appendLine("充电接口DC+温度: ${convertTemp(conTemp1)}")
            appendLine("充电接口DC-温度: ${convertTemp(conTemp2)}")
            appendLine("输出电压: ${convertVoltage(dcVol)}")
            // Output current is in hundredths (raw 1234 gives "12.3 A"), but needCur below is in
            // tenths (raw 1234 gives "123.4 A").
            appendLine("输出电流: ${convertCurrent(dcCur)}")
            preTradeNo?.let { appendLine("平台交易流水号: $it") }
            tradeNo?.let { appendLine("设备交易流水号: $it") }
            // chargeType only recognises codes 10 to 15; getChargeType can translate other source
            // codes into that range before they are stored here.
            chgType?.let { appendLine("充电类型: ${chargeType(it)}") }
            realPower?.let { appendLine("充电设备输出功率: ${convertPower(it)}") }
            chgTime?.let { appendLine("累计充电时间: $it min") }
            socVal?.let { appendLine("SOC: $it%") }
            needVol?.let { appendLine("充电需求电压: ${convertVoltage(it)}") }
            needCur?.let { appendLine("充电需求电流: ${String.format("%.1f A", it / 10.0)}") }
            chargeMode?.let { appendLine("充电模式: ${mapChargeMode(it)}") }
            appendLine("BMS电压(bmsVol): ${bmsVol?.div(10.0) ?: "空"} V")
            // BMS current is offset by 4000 tenths, so a raw 4250 gives 25.0 A and a raw 3900
            // gives -10.0 A; these lines print the Double's default text rather than a fixed
            // number of decimals.
            appendLine("BMS电流(bmsCur): ${bmsCur?.minus(4000)?.div(10.0) ?: "空"} A")
            appendLine("最高单体电压(SingleMHV): ${SingleMHV?.div(100.0) ?: "空"} V")
            appendLine("估算剩余时间(remainT): ${remainT ?: "空"} 分钟")
            // Here the offset is 500 in tenths of a degree, so a raw 750 gives 25.0 ℃.
            appendLine("最高温度(MHTemp): ${MHTemp?.minus(500)?.div(10.0) ?: "空"} ℃")
            appendLine("最低温度(MLTemp): ${MLTemp?.minus(500)?.div(10.0) ?: "空"} ℃")
            // Energy is in thousandths of a kWh (raw 12345 gives 12.345) but is printed without
            // going through convertEnergy's fixed three decimals.
            appendLine("总电量(totalElect): ${totalElect?.div(1000.0) ?: "空"} kWh")
            appendLine("尖电量(sharpElect): ${sharpElect?.div(1000.0) ?: "空"} kWh")
            appendLine("峰电量(peakElect): ${peakElect?.div(1000.0) ?: "空"} kWh")
            appendLine("平电量(flatElect): ${flatElect?.div(1000.0) ?: "空"} kWh")
            appendLine("谷电量(valleyElect): ${valleyElect?.div(1000.0) ?: "空"} kWh")
            totalCost?.let { appendLine("总金额: ${convertCost(it)} 元") }
            totalPowerCost?.let { appendLine("总电费: ${convertCost(it)} 元") }
            totalServCost?.let { appendLine("总服务费: ${convertCost(it)} 元") }
        }
    }
    // 充电电量
    fun convertEnergy(energy: Int): String {
        return String.format("%.3f", energy / 1000.0)
    }
    // 已充金额/电费/服务费
    fun convertCost(cost: Int): String {
        // Money is in ten-thousandths of a yuan, so a raw 123456 gives "12.3456".
        return String.format("%.4f", cost / 10000.0)
    }

    // 功率
    fun convertPower(power: Int): String {
        return String.format("%.2f kW", power / 100.0)
    }

    // 温度
    fun convertTemp(temp: Int): String {
        // String.format uses the default locale, so the decimal separator in every helper depends
        // on the device settings.
        return String.format("%.1f℃", temp - 50.0)
    }

    // 电压
    fun convertVoltage(voltage: Int): String {
        return String.format("%.1f V", voltage / 10.0)
    }

    // 电流
    fun convertCurrent(current: Int): String {
        return String.format("%.1f A", current / 100.0)
    }

    // 需求/引导电压
    fun convertGuidanceVal(value: Int): String {
        return String.format("%.1f V", value / 10.0)
    }


    // 映射函数
    fun mapWorkStatus(status: Int): String {
        // Work states use the consecutive codes 0x0A to 0x10; any other value gives the unknown
        // label.
        return when (status) {
            0x0A -> "空闲中"
            0x0B -> "已插枪"
            0x0C -> "启动中"
            0x0D -> "充电中"
            0x0E -> "充电完成后未拔枪"
            0x0F -> "预约状态"
            0x10 -> "系统故障"
            else -> "未知状态"
        }
    }

    /**
     * Only 0x0A is matched, so every other value, including out-of-range ones, gets the second
     * label; the other two-way mappers below behave the same way.
     */
    fun mapGunStatus(status: Int): String {
        return when (status) {
            0x0A -> "连接"
            else -> "未连接"
        }
    }

    fun mapELockStatus(status: Int): String {
        return when (status) {
            0x0A -> "解锁"
            else -> "锁住"
        }
    }

    fun mapDckStatus(status: Int): String {
        return when (status) {
            0x0A -> "分断"
            else -> "闭合"
        }
    }

    /**
     * Unlike the two-way mappers, this one has three known codes and reports anything else as
     * unknown.
     */
    fun mapFuseStatus(status: Int): String {
        return when (status) {
            0x0A -> "分断"
            0x0B -> "闭合"
            0x0C -> "无熔断器"
            else -> "未知状态"
        }
    }
    /**
     * Maps a source charge-type code to the codes that chargeType understands; both 0 and 3 become
     * 14, and any unlisted value becomes 0, which chargeType shows as unknown.
     */
    fun getChargeType(chgType: Int): Int = when (chgType) {
        0 -> 14
        1 -> 11
        2 -> 12
        3 -> 14
        4 -> 13
        10 -> 10
        else -> 0
    }
    // 充电类型映射
    fun chargeType(chgType: Int): String {
        return when (chgType) {
            10 -> "APP一键启动"
            11 -> "即插即充"
            12 -> "蓝牙离线启动"
            13 -> "二维码启动"
            14 -> "桩侧扫码启动（桩自带识别器）"
            15 -> "平台启动"
            else -> "未知状态"
        }
    }

    /**
     * Only 0x0B (constant voltage) and 0x0C (constant current) are known modes.
     */
    fun mapChargeMode(chargeMode: Int): String {
        return when (chargeMode) {
            0x0B -> "恒压充电"
            0x0C -> "恒流充电"
            else -> "未知状态"
        }
    }

    fun mapControlStatus(status: Int): String {
        return when (status) {
            0x0A -> "控制分断"
            else -> "控制闭合"
        }
    }

    fun mapAuxPowerStatus(status: Int): String {
        return when (status) {
            0x0A -> "控制分断"
            else -> "控制闭合"
        }
    }

    fun mapContactorStatus(status: Int): String {
        return when (status) {
            0x0A -> "分断"
            else -> "闭合"
        }
    }
}
