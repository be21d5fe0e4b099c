/*
 * Holds the fixed-layout body of a real-time charging data report that also carries the
 * high-voltage-side demand voltage and current for discharge, and turns it into readable text.
 * Each constructor property is one wire field, and its MagicField order and size give its place
 * and byte width in the message. printValues decodes the raw bytes back into labelled values for
 * logging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcGunStatus

/**
 * Byte-array fields start as empty arrays, so a new instance holds none of the declared bytes
 * until they are filled. The annotated sizes add up to 64 bytes (16 + 7 + four single bytes + 2 +
 * 2 + 1 + 8 + 1 + 1 + 2 + 2 + 4 + 4 + 4 + 2 + 2 + 2).
 */
class RealTimeChargeDataDischargeRequest(


    @MagicField(order = 1, size = 16)
    var transactionSerialNumber: ByteArray = byteArrayOf(), // 交易流水号

    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(), // 桩编号

    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0, // 枪号

    @MagicField(order = 4, size = 1)
    var status: Byte = 0, // 状态

    @MagicField(order = 5, size = 1)
    var isGunReturned: Byte = 2, // 是否归位

    @MagicField(order = 6, size = 1)
    var isGunPlugged: Byte = 0, // 是否插枪

    @MagicField(order = 7, size = 2)
    var outputVoltage: ByteArray = byteArrayOf(), // 输出电压

    @MagicField(order = 8, size = 2)
    var outputCurrent: ByteArray = byteArrayOf(), // 输出电流

    @MagicField(order = 9, size = 1)
    var gunTemperature: Byte = 0, // 枪线温度

    @MagicField(order = 10, size = 8)
    var gunLineCode: ByteArray = byteArrayOf(), // 枪线编码

    @MagicField(order = 11, size = 1)
    var soc: Byte = 0, // SOC

    @MagicField(order = 12, size = 1)
    var batteryTemperature: Byte = 0, // 电池组最高温度

    @MagicField(order = 13, size = 2)
    var totalChargeTime: ByteArray = byteArrayOf(), // 累计充电时间

    @MagicField(order = 14, size = 2)
    var remainingTime: ByteArray = byteArrayOf(), // 剩余充电时间

    @MagicField(order = 15, size = 4)
    var chargingAmount: ByteArray = byteArrayOf(), // 充电度数

    @MagicField(order = 16, size = 4)
    var lossChargingAmount: ByteArray = byteArrayOf(), // 损失电量

    @MagicField(order = 17, size = 4)
    var chargedAmount: ByteArray = byteArrayOf(), // 已充金额

    @MagicField(order = 18, size = 2)
    var hardwareFault: ByteArray = byteArrayOf(), // 硬件故障

    @MagicField(order = 19, size = 2)
    var disChargeVol : ByteArray = byteArrayOf(), //放电时高压侧需求电压

    @MagicField(order = 20, size = 2)
    var disChargeCur : ByteArray = byteArrayOf(), //放电时高压侧需求电流
) : BaseMagic(){
    // Builds a multi-line log string. Pile number and transaction serial are shown as BCD digits,
    // and status is mapped to a name through YkcGunStatus. The hardware fault word is shown as
    // hex, and the two time fields are read as whole minutes.
    override fun printValues():String {

        // Temperatures mask the signed byte to 0..255 before subtracting 50. So a raw 0xC8 (signed
        // -56) prints as 150 rather than -106, and a raw 0x32 prints as 0.
        return "上报的实时数据===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "交易流水号: ${DataFormatUtils.bcdToString(transactionSerialNumber)}\n" +
                "枪号: ${gunIndex}\n" +
                "状态: ${YkcGunStatus.fromValueName(status.toInt()).statusName}\n" +
                "是否插枪: ${isGunPlugged}\n" +
                "输出电压: ${DataFormatUtils.byteArrayToDoubleData(outputVoltage, 1)}\n" +
                "输出电流: ${DataFormatUtils.byteArrayToDoubleData(outputCurrent, 1)}\n" +
                "枪线温度: ${(gunTemperature.toInt() and 0xFF) - 50}\n" +
                "最高温度: ${(batteryTemperature.toInt() and 0xFF) - 50}\n" +
                "SOC: ${soc}\n" +
                "累计充电时间: ${DataFormatUtils.byteArrayToLong(totalChargeTime)}分钟\n" +
                "剩余时间: ${DataFormatUtils.byteArrayToLong(remainingTime)}分钟\n" +
                "充电度数: ${DataFormatUtils.byteArrayToDoubleData(chargingAmount, 4)}\n" +
                "已充金额: ${DataFormatUtils.byteArrayToDoubleData(chargedAmount, 4)}\n" +
                "硬件故障: ${DataFormatUtils.bytesToHexString(hardwareFault)}\n" +
                "放电时高压侧需求电压: ${DataFormatUtils.byteArrayToDoubleData(disChargeVol, 1)}\n" +
                "放电时高压侧需求电流: ${DataFormatUtils.byteArrayToDoubleData(disChargeCur, 1)}\n"
    }
}
