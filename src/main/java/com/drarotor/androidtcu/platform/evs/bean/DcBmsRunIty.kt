/*
 * Holds one snapshot of a DC charging gun's BMS monitoring values as raw scaled integers and
 * renders them as a readable multi-line report. printValues divides each field by its scale or
 * subtracts its offset, shows a placeholder for empty transaction numbers, and names the battery
 * type through getBatteryTypeName; getBatteryType maps raw codes 1–8 into the 0x0B–0x12 range that
 * table uses.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 直流充电枪 BMS 监测信息
 */
data class DcBmsRunIty(
    val gunNo: Int,              // 充电枪编号
    val preTradeNo: String,      // 平台交易流水号
    val tradeNo: String,         // 设备交易流水号
    val socVal: Int,          // SOC 百分比
    val BMSVer: Int,          // BMS协议版本号
    val BMSMaxVol: Int,     // 1000 对应 100.0V
    var batType: Int,        // 电池类型
    val batRatedCap: Int,    // 0.1 kWh  1750 -> 175.0kWh
    val batRatedTotalVol: Int,   // 0.1 V
    val singlBatMaxAllowVol: Int,    // 单体电池最高允许充电电压 0.01V 1000 =10.00V
    val maxAllowCur: Int,             // 最大允许电流  偏移量-4000  0.1A
    val battotalEnergy: Int,           //电池总能量 0.1 kwh
    val maxVol: Int,         // 0.1 V  2200  --> 220.0V
    val maxTemp: Int,             // 偏移量-50℃
    val batCurVol: Int,           // 当前电池电池电压  0.1V
) : BaseData(){
    /**
     * 打印状态
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("直流充电枪 BMS 监测属性 ===")

        val p2 = "充电枪编号: ${gunNo}\n"
        val p3 = "平台交易流水号: ${showOrEmpty(preTradeNo)}\n"
        val p4 = "设备交易流水号: ${showOrEmpty(tradeNo)}\n"
        val p5 = "SOC: ${socVal}%\n"
        val p6 = "BMS协议版本号: ${BMSVer}\n"
        // Dividing by 10.0 yields a Double with one implied decimal, e.g. 7500 prints as 750.0V.
        val p7 = "BMS最高允许充电总电压: ${BMSMaxVol / 10.0}V\n"
        // batType is looked up as stored, so only values in 0x0B–0x12 get a specific name; any
        // other value prints as other battery.
        val p8 = "电池类型: ${getBatteryTypeName(batType)}\n"
        val p9 = "额定容量: ${batRatedCap / 10.0}kWh\n"
        val p10 = "额定总电压: ${batRatedTotalVol / 10.0}V\n"
        val p11 = "单体电池最高允许电压: ${singlBatMaxAllowVol / 100.0}V\n"
        // Offset is removed before scaling: 4500 gives (4500 - 4000) / 10.0 = 50.0A, and raw
        // values below 4000 print negative.
        val p12 = "最高允许电流: ${(maxAllowCur - 4000) / 10.0}A\n"
        val p13 = "标称总能量: ${battotalEnergy / 10.0}kWh\n"
        val p14 = "最高允许总电压: ${maxVol / 10.0}V\n"
        // A raw 75 prints as 25℃.
        val p15 = "最高允许温度: ${maxTemp - 50}℃\n"
        val p16 = "当前电池电压: ${batCurVol / 10.0}V\n"

        sb.append(p2).append(p3).append(p4).append(p5).append(p6).append(p7)
        sb.append(p8).append(p9).append(p10).append(p11).append(p12).append(p13)
        sb.append(p14).append(p15).append(p16)

        return sb.toString()
    }

    /**
     * Used for both transaction numbers so an empty string is still visible in the report.
     */
    fun showOrEmpty(value: String): String = if (value.isEmpty()) "（空）" else value
    /**
     * Codes outside 1–8 all collapse to 0x63.
     */
    fun getBatteryType(type: Int) : Int {
        return when (type) {
            0x01 -> 0x0B
            0x02 -> 0x0C
            0x03 -> 0x0D
            0x04 -> 0x0E
            0x05 -> 0x0F
            0x06 -> 0x10
            0x07 -> 0x11
            0x08 -> 0x12
            else -> 0x63
        }
    }
    /**
     * 0x63 and every unlisted code return the same label.
     */
    fun getBatteryTypeName(type: Int): String {
        return when (type) {
            0x0B -> "铅酸电池"
            0x0C -> "镍氢电池"
            0x0D -> "磷酸锂铁电池"
            0x0E -> "锰酸锂电池"
            0x0F -> "组胺酸锂电池"
            0x10 -> "三元材料电池"
            0x11 -> "聚合物锂离子电池"
            0x12 -> "钛酸锂电池"
            0x63 -> "其他电池"
            else -> "其他电池"
        }
    }
}
