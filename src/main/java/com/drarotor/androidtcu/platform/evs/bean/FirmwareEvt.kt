/*
 * Holds the fields of a firmware-information report event for a charging pile and turns them into
 * readable text through the printValues override of BaseData. printValues builds one labelled line
 * per field. Scaled integer fields are converted to decimal units as they are printed. Two helpers
 * replace blank strings and empty lists with a placeholder.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * @ClassName: FirmwareEvt
 * @Description: 固件信息上报事件数据类
 */
data class FirmwareEvt(
    /** SIM卡号 */
    val simNo: String,

    /** 电费计费模型编号 */
    val eleModelId: String,

    /** 服务费计费模型编号 */
    val serModelId: String,

    /** 充电桩型号 */
    val stakeModel: String,

    /** 生产厂商编码 */
    val vendorCode: Int,

    /** 出厂编号 */
    val devSn: String,

    /** 桩类型 */
    val devType: Int,

    /** 充电接口数量 */
    val portNum: Int,

    /** 网络 MAC 地址 */
    val simMac: String,

    /** 经度 */
    val longitude: Int,

    /** 纬度 */
    val latitude: Int,

    /** 高度 */
    val height: Int,

    /** 坐标类型 */
    val gridType: Int,

    /** 蓝牙 MAC 地址 */
    val btMac: String,

    /** 计量方式 */
    val meaType: Int,

    /** 额定功率 */
    val otRate: Int,

    /** 输出最小电压 */
    val otMinVol: Int,

    /** 输出最大电压 */
    val otMaxVol: Int,

    /** 输出最大电流 */
    val otCur: Int,

    /** 交流输入电表地址 */
    val inMeter: ArrayList<String>,

    /** 计量用电能表地址 */
    val outMeter: ArrayList<String>,

    /** 电流互感器系数 */
    val CT: Int,

    /** 门锁 */
    val isGateLock: Int,

    /** 地锁 */
    val isGroundLock: Int
) : BaseData() {

    /**
     * Appends one "label: value" line per field, in declaration order, each ending with a newline,
     * so the result always ends with a trailing newline.
     */
    override fun printValues(): String {

        var temp = ""

        temp += "固件信息上报事件 ===\n"

        temp += "SIM 卡号: ${showOrEmpty(simNo)}\n"

        temp += "电费计费模型编号: ${showOrEmpty(eleModelId)}\n"

        temp += "服务费计费模型编号: ${showOrEmpty(serModelId)}\n"

        temp += "充电桩型号: ${showOrEmpty(stakeModel)}\n"

        temp += "生产厂商编码: $vendorCode\n"

        temp += "出厂编号: ${showOrEmpty(devSn)}\n"

        temp += "桩类型: $devType\n"

        temp += "充电接口数量: $portNum\n"

        temp += "网络 MAC 地址: ${showOrEmpty(simMac)}\n"

        // The raw value is divided by 1,000,000, so 116397128 prints as 116.397128°; latitude uses
        // the same scale.
        temp += "经度: ${longitude / 1000000.0}°\n"

        temp += "纬度: ${latitude / 1000000.0}°\n"

        // Height is held in hundredths of a metre, so 1234 prints as 12.34m.
        temp += "高度: ${height / 100.0}m\n"

        temp += "坐标类型: $gridType\n"

        temp += "蓝牙 MAC 地址: ${showOrEmpty(btMac)}\n"

        temp += "计量方式: $meaType\n"

        // Power, voltages and current are held in tenths, so 75 prints as 7.5kW.
        temp += "额定功率: ${otRate / 10.0}kW\n"

        temp += "输出最小电压: ${otMinVol / 10.0}V\n"

        temp += "输出最大电压: ${otMaxVol / 10.0}V\n"

        temp += "输出最大电流: ${otCur / 10.0}A\n"

        // joinToString uses its default ", " separator, so ["a","b"] prints as "a, b".
        temp += "交流输入电表地址: ${listOrEmpty(inMeter)}\n"

        temp += "计量用电能表地址: ${listOrEmpty(outMeter)}\n"

        temp += "电流互感器系数: $CT\n"

        // The lock flags are printed as raw integers without conversion.
        temp += "是否有智能门锁: $isGateLock\n"

        temp += "是否有地锁: $isGroundLock\n"

        return temp

    }

    /** 空白字符串显示为（空） */
    fun showOrEmpty(value: String): String {
        // isBlank also treats whitespace-only strings such as "  " as blank.
        return if (value.isBlank()) "（空）" else value
    }

    /** 空列表显示为（空），否则以逗号连接 */
    fun listOrEmpty(list: List<String>?): String {
        // Accepts null as well as an empty list, and shows the same placeholder for both.
        return if (list.isNullOrEmpty()) "（空）" else list.joinToString()
    }
}
