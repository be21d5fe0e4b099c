/*
 * Holds one firmware information report for a charging pile and turns it into readable multi-line
 * text through printValues, which overrides the BaseData method. Numeric fields are kept unscaled
 * and are only divided into units while printing. Blank strings and empty meter lists print as （空）
 * through the two helper functions.
 */
package com.drarotor.androidtcu.platform.qs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * Longitude, latitude, height, power, voltage and current are stored as raw scaled numbers. Any
 * code that fills them must use the units that printValues divides by.
 */
data class FirmwareInfoEvt(
    val simNo: String,          // SIM 卡号
    val eleModelId: String,     // 电费计费模型编号
    val serModelId: String,     // 服务费模型编号
    val stakeModel: String,     // 充电桩型号
    val vendorCode: String,     // 生产厂商编码
    val devSn: String,          // 出厂编号
    val devType: Int,           // 桩类型
    val portNum: Int,           // 充电接口数量
    val simMac: String,         // 网络MAC地址
    val longitude: Double,      // 经度
    val latitude: Double,       // 纬度
    val height: Double,         // 高度
    val gridType: Int,          // 坐标系类型
    val btMac: String,          // 蓝牙MAC地址
    val meaType: Int,           // 计量方式
    val otRate: Double,         // 额定功率
    val otMinVol: Double,       // 输出最小电压值
    val otMaxVol: Double,       // 输出最大电压值
    val otCur: Double,          // 输出最大电流
    val inMeter: ArrayList<String>,      // 交流输入电表地址
    val outMeter: ArrayList<String>,     // 计量用电能表地址
    val CT: Int,                // 电流互感器系数
    val isGateLock: Int,        // 是否有智能门锁
    val isGroundLock: Int,      // 是否有地锁
    val push_time_stamp: String // 推送时间戳
) : BaseData() {

    // 重写printValues方法
    override fun printValues(): String {
        // apply returns the builder itself, so toString gives every appended line, each ending in
        // a newline.
        return StringBuilder().apply {
            append("固件信息上报事件 ===\n")
            append("SIM 卡号: ${showOrEmpty(simNo)}\n")
            append("电费计费模型编号: ${showOrEmpty(eleModelId)}\n")
            append("服务费模型编号: ${showOrEmpty(serModelId)}\n")
            append("充电桩型号: ${showOrEmpty(stakeModel)}\n")
            append("生产厂商编码: $vendorCode\n")
            append("出厂编号: ${showOrEmpty(devSn)}\n")
            append("桩类型: $devType\n")
            append("充电接口数量: $portNum\n")
            append("网络 MAC 地址: ${showOrEmpty(simMac)}\n")
            // The value is divided by one million, so 116397428 prints as 116.397428°.
            append("经度: ${longitude / 1_000_000.0}°\n")
            append("纬度: ${latitude / 1_000_000.0}°\n")
            // The value is divided by 100, so 4550 prints as 45.5m.
            append("高度: ${height / 100.0}m\n")
            append("坐标类型: $gridType\n")
            append("蓝牙 MAC 地址: ${showOrEmpty(btMac)}\n")
            append("计量方式: $meaType\n")
            // Power, voltage and current below are all divided by 10, so 1200 prints as 120.0kW.
            append("额定功率: ${otRate / 10.0}kW\n")
            append("输出最小电压: ${otMinVol / 10.0}V\n")
            append("输出最大电压: ${otMaxVol / 10.0}V\n")
            append("输出最大电流: ${otCur / 10.0}A\n")
            append("交流输入电表地址: ${listOrEmpty(inMeter)}\n")
            append("计量用电能表地址: ${listOrEmpty(outMeter)}\n")
            append("电流互感器系数: $CT\n")
            append("是否有智能门锁: $isGateLock\n")
            append("是否有地锁: $isGroundLock\n")
            append("推送时间戳(push_time_stamp): ${showOrEmpty(push_time_stamp)}\n")
        }.toString()
    }

    /**
     * 辅助函数：空白字符串显示为（空）
     */
    fun showOrEmpty(value: String): String {
        // isBlank also matches strings made only of whitespace, so "  " prints as （空）.
        return if (value.isBlank()) "（空）" else value
    }

    /**
     * 辅助函数：列表安全格式化
     */
    fun listOrEmpty(list: List<String>?): String {
        // Both null and empty lists return early. Otherwise joinToString uses its default ", "
        // separator, so ["01","02"] becomes "01, 02".
        if (list.isNullOrEmpty()) return "（空）"

        // 将列表转换为字符串，每个元素用逗号分隔
        return list.joinToString()
    }
}
