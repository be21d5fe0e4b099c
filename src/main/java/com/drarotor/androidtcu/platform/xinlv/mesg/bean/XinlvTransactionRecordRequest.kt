/*
 * Holds one charging transaction record as fixed-width fields and renders it as readable log text.
 * Each constructor property carries a MagicField order from 1 to 22 and a byte size; the sizes add
 * up to 147 bytes. The base class BaseMagic supplies the printValues contract. vin and plateNo
 * default to ASCII spaces (0x20), while the other byte arrays default to empty. getStopReason does
 * not read any field, so it can be called on any instance to fill a reason byte.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电交易记录
 */
class XinlvTransactionRecordRequest(
        @MagicField(order = 1, size = 2)
        var userId: ByteArray = byteArrayOf(),//用户ID

        @MagicField(order = 2, size = 2)
        var cmdSeq: ByteArray = byteArrayOf(),//指令序号

        @MagicField(order = 3, size = 1)
        var chargeType: Byte = 0x00,//充电类型

        @MagicField(order = 4, size = 16)
        var cardNo: ByteArray = byteArrayOf(),//卡号

        @MagicField(order = 5, size = 15)
        var centerTradeNo: ByteArray = byteArrayOf(),//中心交易流水号

        @MagicField(order = 6, size = 20)
        var reserveNo: ByteArray = byteArrayOf(),//预约号

        @MagicField(order = 7, size = 8)
        var chargerCode: ByteArray = byteArrayOf(),//充电机编码

        @MagicField(order = 8, size = 17)
        var vin: ByteArray = byteArrayOf(
                0x20, 0x20, 0x20, 0x20,
                0x20, 0x20, 0x20, 0x20,
                0x20, 0x20, 0x20, 0x20,
                0x20, 0x20, 0x20, 0x20,
                0x20,
        ),//车辆识别码

        @MagicField(order = 9, size = 8)
        var plateNo: ByteArray = byteArrayOf(
                0x20, 0x20, 0x20, 0x20,
                0x20, 0x20, 0x20, 0x20,
        ),//车牌号码

        @MagicField(order = 10, size = 1)
        var startSoc: Byte = 0,//开始SOC

        @MagicField(order = 11, size = 1)
        var endSoc: Byte = 0,//结束SOC

        @MagicField(order = 12, size = 4)
        var totalAh: ByteArray = byteArrayOf(),//累计Ah

        @MagicField(order = 13, size = 4)
        var totalKwh: ByteArray = byteArrayOf(),//累计Kwh

        @MagicField(order = 14, size = 4)
        var totalSeconds: ByteArray = byteArrayOf(),//充电时长(s)

        @MagicField(order = 15, size = 1)
        var fullStrategy: Byte = 0x00,//充满策略

        @MagicField(order = 16, size = 2)
        var fullStrategyParam: ByteArray = byteArrayOf(),//充满策略参数

        @MagicField(order = 17, size = 1)
        var endFlag: Byte = 0x00,//是否正常结束

        @MagicField(order = 18, size = 8)
        var chargeStartTime: ByteArray = byteArrayOf(),//充电开始时间

        @MagicField(order = 19, size = 8)
        var chargeEndTime: ByteArray = byteArrayOf(),//充电结束时间

        @MagicField(order = 20, size = 8)
        var tradeStartTime: ByteArray = byteArrayOf(),//交易开始时间

        @MagicField(order = 21, size = 8)
        var meterStart: ByteArray = byteArrayOf(),//电表起值

        @MagicField(order = 22, size = 8)
        var meterEnd: ByteArray = byteArrayOf(),//电表止值

) : BaseMagic() {

    // Builds the text one line per field, choosing a decoder by field kind: hex for identifiers,
    // byteToString for text, scaled decimals for counters and meters, longs for durations and
    // trade-time parsing for timestamps.
    override fun printValues(): String {
        var mesg = ""
        // userId and cmdSeq appear as hex digits, not decoded text, so their raw bytes stay
        // visible.
        mesg += "用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n"
        mesg += "指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n"
        // Interpolating a Kotlin Byte prints it as signed decimal, so a byte of 0xC8 would appear
        // as -56, not 200; the same holds for fullStrategy and endFlag.
        mesg += "充电类型: ${chargeType}\n"
        mesg += "卡号: ${DataFormatUtils.byteToString(cardNo)}\n"
        mesg += "中心交易流水号: ${DataFormatUtils.byteToString(centerTradeNo)}\n"
        mesg += "预约号: ${DataFormatUtils.byteToString(reserveNo)}\n"
        mesg += "充电机编码: ${DataFormatUtils.byteToString(chargerCode)}\n"
        mesg += "VIN: ${DataFormatUtils.byteToString(vin)}\n"
        mesg += "车牌号: ${DataFormatUtils.byteToString(plateNo)}\n"
        // Printed as "start -> end"; for example 0x14 and 0x64 give "SOC: 20 -> 100".
        mesg += "SOC: ${startSoc} -> ${endSoc}\n"
        // Ah, kWh and both meter readings go through byteArrayToDoubleData with decimalPlaces = 3.
        mesg += "累计Ah: ${
            DataFormatUtils.byteArrayToDoubleData(
                    byteArray = totalAh,
                    decimalPlaces = 3
            )
        }\n"
        mesg += "累计Kwh: ${
            DataFormatUtils.byteArrayToDoubleData(
                    byteArray = totalKwh,
                    decimalPlaces = 3
            )
        }\n"
        // The duration in seconds and the strategy parameter are read as whole numbers with
        // byteArrayToLong.
        mesg += "充电时长(s): ${DataFormatUtils.byteArrayToLong(totalSeconds)}\n"
        mesg += "充满策略: ${fullStrategy} 参数: ${
            DataFormatUtils.byteArrayToLong(fullStrategyParam)
        }\n"
        mesg += "是否正常结束: ${endFlag}\n"
        // The charge start, charge end and trade start times all go through parseTradeTimeString.
        mesg += "充电开始时间: ${DataFormatUtils.parseTradeTimeString(chargeStartTime)}\n"
        mesg += "充电结束时间: ${DataFormatUtils.parseTradeTimeString(chargeEndTime)}\n"
        mesg += "交易开始时间: ${DataFormatUtils.parseTradeTimeString(tradeStartTime)}\n"
        mesg += "电表起值: ${
            DataFormatUtils.byteArrayToDoubleData(
                    byteArray = meterStart,
                    decimalPlaces = 3
            )
        }\n"
        mesg += "电表止值: ${
            DataFormatUtils.byteArrayToDoubleData(
                    byteArray = meterEnd,
                    decimalPlaces = 3
            )
        }\n"

        // The header line naming message 0x79 is put in front of all the field lines.
        return "0x79 充电记录上报\n" + mesg
    }

    // 停止原因码转换为上报的结束原因码，未知原因返回0x02
    fun getStopReason( stopReason:String ):Byte{
        // Matching is on the exact string, so "03" does not match "3" and returns 0x02. Several
        // codes share one result: "1", "12", "25" and "70" all give 0x01, and "8", "21" and "86"
        // all give 0x08. "73" gives 0x50.
        when (stopReason) {
            "1", "2", "3" ->return 0x01.toByte()
            "12", "13" -> return 0x01.toByte()
            "70", "71", "72", "74" -> return 0x01.toByte()
            "73" -> return 0x50.toByte()
            "14", "18", "19", "94", "98" -> return 0x05.toByte()
            "8", "21" -> return 0x08.toByte()
            "23" -> return 0x04.toByte()
            "69" -> return 0x36.toByte()
            "55", "29" -> return 0x03.toByte()
            "46" -> return 0x32.toByte()
            "25" -> return 0x01.toByte()
            "26" -> return 0x13.toByte()
            "28" -> return 0x35.toByte()
            "86" -> return 0x08.toByte()
            "38" -> return 0x0C.toByte()
            else -> {
                // Any code not listed above, such as "5", maps to 0x02.
                return 0x02.toByte()
            }
        }
    }
}
