/*
 * Models one real-time charging data report for a single gun as a fixed binary layout and turns it
 * into a readable text block. Each constructor field carries a MagicField order and byte size, so
 * the byte layout follows those annotations. printValues reads the same fields back through
 * DataFormatUtils helpers and YkcGunStatus to build the log text.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcGunStatus

/**
 * The annotated sizes run in order 1 to 18 and add up to 60 bytes. The byte array fields default
 * to empty arrays, so their content comes from whoever builds the object.
 */
class RealTimeChargeDataRequest(
    @MagicField(order = 1, size = 16)
    var transactionSerialNumber: ByteArray = byteArrayOf(),
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(),
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0,
    @MagicField(order = 4, size = 1)
    var status: Byte = 0,
    @MagicField(order = 5, size = 1)
    var isGunReturned: Byte = 2,                //是否归位
    @MagicField(order = 6, size = 1)
    var isGunPlugged: Byte = 0,                 //是否已插枪
    @MagicField(order = 7, size = 2)
    var outputVoltage: ByteArray = byteArrayOf(),
    @MagicField(order = 8, size = 2)
    var outputCurrent: ByteArray = byteArrayOf(),
    @MagicField(order = 9, size = 1)
    var gunTemperature: Byte = 0,
    @MagicField(order = 10, size = 8)
    var gunLineCode: ByteArray = byteArrayOf(),
    @MagicField(order = 11, size = 1)
    var soc: Byte = 0,
    @MagicField(order = 12, size = 1)
    var batteryTemperature: Byte = 0,
    @MagicField(order = 13, size = 2)
    var totalChargeTime: ByteArray = byteArrayOf(),
    @MagicField(order = 14, size = 2)
    var remainingTime: ByteArray = byteArrayOf(),
    @MagicField(order = 15, size = 4)
    var chargingAmount: ByteArray = byteArrayOf(),
    @MagicField(order = 16, size = 4)
    var lossChargingAmount: ByteArray = byteArrayOf(),
    @MagicField(order = 17, size = 4)
    var chargedAmount: ByteArray = byteArrayOf(),
    @MagicField(order = 18, size = 2)
    var hardwareFault: ByteArray = byteArrayOf()
) : BaseMagic() {
    // Status is passed to YkcGunStatus.fromValueName as the signed int of the status byte. Both
    // durations are labeled in minutes.
    override fun printValues(): String {
        // Both temperatures read the byte as unsigned 0..255 and subtract 50, so raw 0x4B (75)
        // prints 25 and raw 0 prints -50. soc and gunIndex print their signed Byte value directly.
        return "上报的实时数据===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "交易流水号: ${DataFormatUtils.bcdToString(transactionSerialNumber)}\n" +
                "枪号: $gunIndex\n" +
                "状态: ${YkcGunStatus.fromValueName(status.toInt()).statusName}\n" +
                "是否插枪: $isGunPlugged\n" +
                "输出电压: ${DataFormatUtils.byteArrayToDoubleData(outputVoltage,1)}\n" +
                "输出电流: ${DataFormatUtils.byteArrayToDoubleData(outputCurrent,1)}\n" +
                "枪线温度: ${((gunTemperature.toInt() and 0xff) - 50)}\n" +
                "最高温度: ${((batteryTemperature.toInt() and 0xff) - 50)}\n" +
                "SOC: $soc\n" +
                "累计充电时间: ${DataFormatUtils.byteArrayToLong(totalChargeTime)}分钟\n" +
                "剩余时间: ${DataFormatUtils.byteArrayToLong(remainingTime)}分钟\n" +
                "充电度数: ${DataFormatUtils.byteArrayToDoubleData(chargingAmount,4)}\n" +
                "已充金额: ${DataFormatUtils.byteArrayToDoubleData(chargedAmount,4)}\n" +
                "硬件故障: ${DataFormatUtils.bytesToHexString(hardwareFault)}\n"
    }
}
