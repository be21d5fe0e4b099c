package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * Periodic gun status report (real-time data, command 107) sent to the WXN platform. MagicField order
 * and size set the wire layout; time-of-use fields passed as null go out as zeros.
 */
class ChargeGunStatusReport(
    @field:MagicField(order = 1, size = 1)
    var gunId: Byte = 0, // 枪号
    @field:MagicField(order = 2, size = 32)
    var orderNo: ByteArray = ByteArray(32), // 交易流水号
    @field:MagicField(order = 3, size = 1)
    var gunStatus: Byte = 0, // 枪状态
    @field:MagicField(order = 4, size = 1)
    var connectStatus: Byte = 0, // 插枪状态
    @field:MagicField(order = 5, size = 1)
    var chargeStatus: Byte = 0, // 充电状态
    @field:MagicField(order = 6, size = 1)
    var lockStatus: Byte = 0, // 电子锁状态
    @field:MagicField(order = 7, size = 2)
    var vol: ByteArray = ByteArray(2), // 输出电压
    @field:MagicField(order = 8, size = 2)
    var cur: ByteArray = ByteArray(2), // 输出电流
    @field:MagicField(order = 9, size = 2)
    var demandVol: ByteArray = ByteArray(2), // 充电中电压
    @field:MagicField(order = 10, size = 2)
    var demandCur: ByteArray = ByteArray(2), // 充电中电流
    @field:MagicField(order = 11, size = 1)
    var chargeMode: Byte = 0, // 充电模式
    @field:MagicField(order = 12, size = 4)
    var kwh: ByteArray = ByteArray(4), // 已充电量
    @field:MagicField(order = 13, size = 2)
    var power: ByteArray = ByteArray(2), // 充电功率
    @field:MagicField(order = 14, size = 2)
    var aVol: ByteArray = ByteArray(2), // A相电压
    @field:MagicField(order = 15, size = 2)
    var bVol: ByteArray = ByteArray(2), // B相电压
    @field:MagicField(order = 16, size = 2)
    var cVol: ByteArray = ByteArray(2), // C相电压
    @field:MagicField(order = 17, size = 2)
    var aCur: ByteArray = ByteArray(2), // A相电流
    @field:MagicField(order = 18, size = 2)
    var bCur: ByteArray = ByteArray(2), // B相电流
    @field:MagicField(order = 19, size = 2)
    var cCur: ByteArray = ByteArray(2), // C相电流
    @field:MagicField(order = 20, size = 2)
    var chargeTime: ByteArray = ByteArray(2), // 充电时长(分)
    @field:MagicField(order = 21, size = 2)
    var waitTime: ByteArray = ByteArray(2), // 剩余时间
    @field:MagicField(order = 22, size = 2)
    var ambientTemp: ByteArray = ByteArray(2), // 环境温度
    @field:MagicField(order = 23, size = 2)
    var chargeTemp: ByteArray = ByteArray(2), // 充电温度
    @field:MagicField(order = 24, size = 4)
    var startKwh: ByteArray = ByteArray(4), // 开始电量
    @field:MagicField(order = 25, size = 4)
    var endKwh: ByteArray = ByteArray(4), // 结束电量
    @field:MagicField(order = 26, size = 1)
    var soc: Byte = 0, // 电池实际soc
    @field:MagicField(order = 27, size = 2)
    var batteryMaxTemp: ByteArray = ByteArray(2), // 电池最高温度
    @field:MagicField(order = 28, size = 2)
    var cellMaxVolDiff: ByteArray = ByteArray(2), // 单体电池最高压差
    sharpEnergy: ByteArray?, // 尖电量
    sharpEleFee: ByteArray?, // 尖电费
    sharpServiceFee: ByteArray?, // 尖服务费
    peakEnergy: ByteArray?, // 峰电量
    peakEleFee: ByteArray?, // 峰电费
    peakServiceFee: ByteArray?, // 峰服务费
    flatEnergy: ByteArray?, // 平电量
    flatEleFee: ByteArray?, // 平电费
    flatServiceFee: ByteArray?, // 平服务费
    valleyEnergy: ByteArray?, // 谷电量
    valleyEleFee: ByteArray?, // 谷电费
    valleyServiceFee: ByteArray?, // 谷服务费
    @field:MagicField(order = 41, size = 4)
    var kwhMoney: ByteArray = ByteArray(4), // 电费
    @field:MagicField(order = 42, size = 4)
    var serviceMoney: ByteArray = ByteArray(4), // 服务费
    @field:MagicField(order = 43, size = 4)
    var money: ByteArray = ByteArray(4), // 总金额
    @field:MagicField(order = 44, size = 1)
    var batteryMaxTempNo: Byte = 0, // 最高温度点编号
    @field:MagicField(order = 45, size = 1)
    var bcMode: Byte = 0, // 并充模式
    @field:MagicField(order = 46, size = 2)
    var moduleMinVol: ByteArray = ByteArray(2) // 模块最低电压
) : BaseMagic() {
    @field:MagicField(order = 29, size = 4)
    var sharpEnergy: ByteArray = sharpEnergy ?: ByteArray(4)
    @field:MagicField(order = 30, size = 4)
    var sharpEleFee: ByteArray = sharpEleFee ?: ByteArray(4)
    @field:MagicField(order = 31, size = 4)
    var sharpServiceFee: ByteArray = sharpServiceFee ?: ByteArray(4)
    @field:MagicField(order = 32, size = 4)
    var peakEnergy: ByteArray = peakEnergy ?: ByteArray(4)
    @field:MagicField(order = 33, size = 4)
    var peakEleFee: ByteArray = peakEleFee ?: ByteArray(4)
    @field:MagicField(order = 34, size = 4)
    var peakServiceFee: ByteArray = peakServiceFee ?: ByteArray(4)
    @field:MagicField(order = 35, size = 4)
    var flatEnergy: ByteArray = flatEnergy ?: ByteArray(4)
    @field:MagicField(order = 36, size = 4)
    var flatEleFee: ByteArray = flatEleFee ?: ByteArray(4)
    @field:MagicField(order = 37, size = 4)
    var flatServiceFee: ByteArray = flatServiceFee ?: ByteArray(4)
    @field:MagicField(order = 38, size = 4)
    var valleyEnergy: ByteArray = valleyEnergy ?: ByteArray(4)
    @field:MagicField(order = 39, size = 4)
    var valleyEleFee: ByteArray = valleyEleFee ?: ByteArray(4)
    @field:MagicField(order = 40, size = 4)
    var valleyServiceFee: ByteArray = valleyServiceFee ?: ByteArray(4)

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("107 充电枪状态上报 ===").append("\n")
        sb.append("枪号: ${gunId.toInt() and 0xFF}").append("\n")
        sb.append("交易流水号: ${DataFormatUtils.bytesToHexString(orderNo)}").append("\n")
        sb.append("枪状态: ${gunStatus.toInt() and 0xFF}").append("\n")
        sb.append("插枪状态: ${connectStatus.toInt() and 0xFF}").append("\n")
        sb.append("充电状态: ${chargeStatus.toInt() and 0xFF}").append("\n")
        sb.append("电子锁状态: ${lockStatus.toInt() and 0xFF}").append("\n")
        sb.append("输出电压: ${DataFormatUtils.bytesToHexString(vol)}").append("\n")
        sb.append("输出电流: ${DataFormatUtils.bytesToHexString(cur)}").append("\n")
        sb.append("充电中电压: ${DataFormatUtils.bytesToHexString(demandVol)}").append("\n")
        sb.append("充电中电流: ${DataFormatUtils.bytesToHexString(demandCur)}").append("\n")
        sb.append("充电模式: ${chargeMode.toInt() and 0xFF}").append("\n")
        sb.append("已充电量: ${DataFormatUtils.bytesToHexString(kwh)}").append("\n")
        sb.append("充电功率: ${DataFormatUtils.bytesToHexString(power)}").append("\n")
        sb.append("A相电压: ${DataFormatUtils.bytesToHexString(aVol)}").append("\n")
        sb.append("B相电压: ${DataFormatUtils.bytesToHexString(bVol)}").append("\n")
        sb.append("C相电压: ${DataFormatUtils.bytesToHexString(cVol)}").append("\n")
        sb.append("A相电流: ${DataFormatUtils.bytesToHexString(aCur)}").append("\n")
        sb.append("B相电流: ${DataFormatUtils.bytesToHexString(bCur)}").append("\n")
        sb.append("C相电流: ${DataFormatUtils.bytesToHexString(cCur)}").append("\n")
        sb.append("充电时长(分): ${DataFormatUtils.bytesToHexString(chargeTime)}").append("\n")
        sb.append("剩余时间: ${DataFormatUtils.bytesToHexString(waitTime)}").append("\n")
        sb.append("环境温度: ${DataFormatUtils.bytesToHexString(ambientTemp)}").append("\n")
        sb.append("充电温度: ${DataFormatUtils.bytesToHexString(chargeTemp)}").append("\n")
        sb.append("开始电量: ${DataFormatUtils.bytesToHexString(startKwh)}").append("\n")
        sb.append("结束电量: ${DataFormatUtils.bytesToHexString(endKwh)}").append("\n")
        sb.append("电池实际soc: ${soc.toInt() and 0xFF}").append("\n")
        sb.append("电池最高温度: ${DataFormatUtils.bytesToHexString(batteryMaxTemp)}").append("\n")
        sb.append("单体电池最高压差: ${DataFormatUtils.bytesToHexString(cellMaxVolDiff)}").append("\n")
        sb.append("尖电量: ${DataFormatUtils.bytesToHexString(sharpEnergy)}").append("\n")
        sb.append("尖电费: ${DataFormatUtils.bytesToHexString(sharpEleFee)}").append("\n")
        sb.append("尖服务费: ${DataFormatUtils.bytesToHexString(sharpServiceFee)}").append("\n")
        sb.append("峰电量: ${DataFormatUtils.bytesToHexString(peakEnergy)}").append("\n")
        sb.append("峰电费: ${DataFormatUtils.bytesToHexString(peakEleFee)}").append("\n")
        sb.append("峰服务费: ${DataFormatUtils.bytesToHexString(peakServiceFee)}").append("\n")
        sb.append("平电量: ${DataFormatUtils.bytesToHexString(flatEnergy)}").append("\n")
        sb.append("平电费: ${DataFormatUtils.bytesToHexString(flatEleFee)}").append("\n")
        sb.append("平服务费: ${DataFormatUtils.bytesToHexString(flatServiceFee)}").append("\n")
        sb.append("谷电量: ${DataFormatUtils.bytesToHexString(valleyEnergy)}").append("\n")
        sb.append("谷电费: ${DataFormatUtils.bytesToHexString(valleyEleFee)}").append("\n")
        sb.append("谷服务费: ${DataFormatUtils.bytesToHexString(valleyServiceFee)}").append("\n")
        sb.append("电费: ${DataFormatUtils.bytesToHexString(kwhMoney)}").append("\n")
        sb.append("服务费: ${DataFormatUtils.bytesToHexString(serviceMoney)}").append("\n")
        sb.append("总金额: ${DataFormatUtils.bytesToHexString(money)}").append("\n")
        sb.append("最高温度点编号: ${batteryMaxTempNo.toInt() and 0xFF}").append("\n")
        sb.append("并充模式: ${bcMode.toInt() and 0xFF}").append("\n")
        sb.append("模块最低电压: ${DataFormatUtils.bytesToHexString(moduleMinVol)}").append("\n")
        return sb.toString()
    }
}
