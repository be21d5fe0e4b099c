/*
 * Holds one extended charging transaction record as a fixed-layout binary message and can render
 * it as readable text. Each constructor property carries a @MagicField order and byte size, and
 * together they lay out 174 bytes in declaration order: 16+7+1+7+7 for the header, twenty 4-byte
 * price, energy and amount fields, two 5-byte meter readings, three more 4-byte totals, then
 * 17+1+7+1+8 for the tail. printValues only reads these fields and hands each to a DataFormatUtils
 * decoder. getStartMode and getStopReason are standalone code translators that take strings and do
 * not touch the instance's fields.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import android.annotation.SuppressLint

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * The sizes in the annotations define the wire layout, so adding, removing or reordering a field
 * shifts every later byte. Byte-array fields default to empty arrays and must be filled to their
 * stated size before the layout matches.
 */
class TransactionRecordRequestEx (
    @MagicField(order = 1, size = 16)
    var transactionSerial: ByteArray = byteArrayOf(), // 交易流水号
    @MagicField(order = 2, size = 7)
    var pileId: ByteArray = byteArrayOf(), // 桩编号
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0x00, // 枪号
    @MagicField(order = 4, size = 7)
    var startTime: ByteArray = byteArrayOf(), // 开始时间
    @MagicField(order = 5, size = 7)
    var endTime: ByteArray = byteArrayOf(), // 结束时间
    @MagicField(order = 6, size = 4)
    var peakUnitPrice: ByteArray = byteArrayOf(), // 尖单价
    @MagicField(order = 7, size = 4)
    var peakEnergy: ByteArray = byteArrayOf(), // 尖电量
    @MagicField(order = 8, size = 4)
    var lossPeakEnergy: ByteArray = byteArrayOf(), // 计损尖电量
    @MagicField(order = 9, size = 4)
    var peakAmount: ByteArray = byteArrayOf(), // 尖金额
    @MagicField(order = 10, size = 4)
    var flatUnitPrice: ByteArray = byteArrayOf(), // 峰单价
    @MagicField(order = 11, size = 4)
    var flatEnergy: ByteArray = byteArrayOf(), // 峰电量
    @MagicField(order = 12, size = 4)
    var lossFlatEnergy: ByteArray = byteArrayOf(), // 计损峰电量
    @MagicField(order = 13, size = 4)
    var flatAmount: ByteArray = byteArrayOf(), // 峰金额
    @MagicField(order = 14, size = 4)
    var pingUnitPrice: ByteArray = byteArrayOf(), // 平单价
    @MagicField(order = 15, size = 4)
    var pingEnergy: ByteArray = byteArrayOf(), // 平电量
    @MagicField(order = 16, size = 4)
    var lossPingEnergy: ByteArray = byteArrayOf(), // 计损平电量
    @MagicField(order = 17, size = 4)
    var pingAmount: ByteArray = byteArrayOf(), // 平金额
    @MagicField(order = 18, size = 4)
    var valleyUnitPrice: ByteArray = byteArrayOf(), // 谷单价
    @MagicField(order = 19, size = 4)
    var valleyEnergy: ByteArray = byteArrayOf(), // 谷电量
    @MagicField(order = 20, size = 4)
    var lossValleyEnergy: ByteArray = byteArrayOf(), // 计损谷电量
    @MagicField(order = 21, size = 4)
    var valleyAmount: ByteArray = byteArrayOf(), // 谷金额
    @MagicField(order = 22, size = 4)
    var hvalleyUnitPrice: ByteArray = byteArrayOf(), // 深谷单价
    @MagicField(order = 23, size = 4)
    var hvalleyEnergy: ByteArray = byteArrayOf(), // 深谷电量
    @MagicField(order = 24, size = 4)
    var hlossValleyEnergy: ByteArray = byteArrayOf(), // 计损深谷电量
    @MagicField(order = 25, size = 4)
    var hvalleyAmount: ByteArray = byteArrayOf(), // 深谷金额
    @MagicField(order = 26, size = 5)
    var totalStartValue: ByteArray = byteArrayOf(), // 电表总起值
    @MagicField(order = 27, size = 5)
    var totalEndValue: ByteArray = byteArrayOf(), // 电表总止值
    @MagicField(order = 28, size = 4)
    var totalEnergy: ByteArray = byteArrayOf(), // 总电量
    @MagicField(order = 29, size = 4)
    var lossTotalEnergy: ByteArray = byteArrayOf(), // 计损总电量
    @MagicField(order = 30, size = 4)
    var consumptionAmount: ByteArray = byteArrayOf(), // 消费金额
    @MagicField(order = 31, size = 17)
    var vinCode: ByteArray = byteArrayOf(), // 电动汽车唯一标识(VIN码)
    @MagicField(order = 32, size = 1)
    var transactionFlag: Byte = 0x00, // 交易标识
    @MagicField(order = 33, size = 7)
    var transactionTime: ByteArray = byteArrayOf(), // 交易日期时间
    @MagicField(order = 34, size = 1)
    var stopReason: Byte = 0x00, // 停止原因
    @MagicField(order = 35, size = 8)
    var physicalCardNumber: ByteArray = byteArrayOf(), // 物理卡号
) : BaseMagic() {

    /**
     * 转为中文字符展示
     */
    override fun printValues(): String {
        // Decoders are chosen per field kind. The serial and pile number go through bcdToString,
        // and the three 7-byte times go through getDateformCP56time2a. Unit prices call
        // byteArrayToDoubleData with 5 where every energy, amount and meter field passes 4,
        // including the 5-byte meter readings, so the second argument does not track the field
        // width. gunIndex, transactionFlag and stopReason are interpolated as Kotlin Bytes, which
        // print as signed decimals: a stop reason of 0x90 appears as -112.
        return "上传交易记录数据扩展===\n" +
                "交易流水号: ${DataFormatUtils.bcdToString(transactionSerial)}\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: ${gunIndex}\n" +
                "开始时间: ${DataFormatUtils.getDateformCP56time2a(startTime)}\n" +
                "结束时间: ${DataFormatUtils.getDateformCP56time2a(endTime)}\n" +
                "尖单价: ${DataFormatUtils.byteArrayToDoubleData(peakUnitPrice,5)}\n" +
                "尖电量: ${DataFormatUtils.byteArrayToDoubleData(peakEnergy,4)}\n" +
                "计损尖电量: ${DataFormatUtils.byteArrayToDoubleData(lossPeakEnergy,4)}\n" +
                "尖金额: ${DataFormatUtils.byteArrayToDoubleData(peakAmount,4)}\n" +
                "峰单价: ${DataFormatUtils.byteArrayToDoubleData(flatUnitPrice,5)}\n" +
                "峰电量: ${DataFormatUtils.byteArrayToDoubleData(flatEnergy,4)}\n" +
                "计损峰电量: ${DataFormatUtils.byteArrayToDoubleData(lossFlatEnergy,4)}\n" +
                "峰金额: ${DataFormatUtils.byteArrayToDoubleData(flatAmount,4)}\n" +
                "平单价: ${DataFormatUtils.byteArrayToDoubleData(pingUnitPrice,5)}\n" +
                "平电量: ${DataFormatUtils.byteArrayToDoubleData(pingEnergy,4)}\n" +
                "计损平电量: ${DataFormatUtils.byteArrayToDoubleData(lossPingEnergy,4)}\n" +
                "平金额: ${DataFormatUtils.byteArrayToDoubleData(pingAmount,4)}\n" +
                "谷单价: ${DataFormatUtils.byteArrayToDoubleData(valleyUnitPrice,5)}\n" +
                "谷电量: ${DataFormatUtils.byteArrayToDoubleData(valleyEnergy,4)}\n" +
                "计损谷电量: ${DataFormatUtils.byteArrayToDoubleData(lossValleyEnergy,4)}\n" +
                "谷金额: ${DataFormatUtils.byteArrayToDoubleData(valleyAmount,4)}\n" +
                "深谷单价: ${DataFormatUtils.byteArrayToDoubleData(hvalleyUnitPrice,5)}\n" +
                "深谷电量: ${DataFormatUtils.byteArrayToDoubleData(hvalleyEnergy,4)}\n" +
                "计损深谷电量: ${DataFormatUtils.byteArrayToDoubleData(hlossValleyEnergy,4)}\n" +
                "深谷金额: ${DataFormatUtils.byteArrayToDoubleData(hvalleyAmount,4)}\n" +
                "电表总起值: ${DataFormatUtils.byteArrayToDoubleData(totalStartValue,4)}\n" +
                "电表总止值: ${DataFormatUtils.byteArrayToDoubleData(totalEndValue,4)}\n" +
                "总电量: ${DataFormatUtils.byteArrayToDoubleData(totalEnergy,4)}\n" +
                "计损总电量: ${DataFormatUtils.byteArrayToDoubleData(lossTotalEnergy,4)}\n" +
                "消费金额: ${DataFormatUtils.byteArrayToDoubleData(consumptionAmount,4)}\n" +
                "电动汽车唯一标识 (VIN码): ${DataFormatUtils.byteToString(vinCode)}\n" +
                "交易标识: ${transactionFlag}\n" +
                "交易日期时间: ${DataFormatUtils.getDateformCP56time2a(transactionTime)}\n" +
                "停止原因: ${stopReason}\n" +
                "物理卡号: ${DataFormatUtils.byteArrayToLong(physicalCardNumber)}\n"
    }



    //启动方式、停止原因
    fun getStartMode(startMode: String): Byte {
        // The lookup is an exact string match, so "0" or "1" without the leading zero falls
        // through to 0x00. Known codes are reordered rather than passed through. For example, "00"
        // gives 0x02 and "01" gives 0x01.
        val startModeInt = when (startMode) {
            "00" -> 0x02
            "01" -> 0x01
            "02" -> 0x04
            "03" -> 0x05
            else -> 0x00
        }
        // Every branch yields an Int from 0 to 5, so toByte never changes the value.
        return startModeInt.toByte()
    }

    // Translates a decimal stop-reason string into a one-byte code taken from a hex-string table.
    // Many inputs share an output. "11", "17", "28", "34", "35" and "79" all give 0x79, and every
    // input from "82" through "100" gives 0x8F. Matching is on the exact string, so "07" does not
    // hit the "7" branch. Any unlisted value, such as "5", "9" or "07", gets the fallback 0x90.
    @SuppressLint("SuspiciousIndentation")
    fun getStopReason(stopReason: String): Byte {
        // Every branch, including else, yields two valid hex digits between 40 and 90, so the
        // later toInt(16) cannot throw. For example, "0" maps to "83", which parses to 131 and
        // becomes the byte -125. New entries must stay valid hex no larger than FF to keep that
        // true.
        val stopReasonInt = when (stopReason) {
            "0" -> "83"
            "1","2","3" -> "41"
            "4" -> "57"
            "7" -> "6B"
            "8" -> "7C"
            "10" -> "7A"
            "11" -> "79"
            "12","13" -> "45"
            "14" -> "5C"
            "15" -> "82"
            "16" -> "81"
            "17" -> "79"
            "18" -> "84"
            "19" -> "85"
            "20" -> "76"
            "21" -> "80"
            "22" -> "7B"
            "23" -> "5A"
            "24" -> "5B"
            "25" -> "41"
            "26" -> "54"
            "27" -> "61"
            "28" -> "79"
            "29" -> "72"
            "31","32" -> "57"
            "33" -> "75"
            "34","35" -> "79"
            "36" -> "77"
            "37" -> "7A"
            "38" -> "71"
            "39" -> "75"
            "46" -> "77"
            "47" -> "56"
            "48" -> "82"
            "49","50" -> "6D"
            "51","52","53","54" -> "57"
            "55" -> "72"
            "56" -> "51"
            "57" -> "56"
            "58" -> "77"
            "59" -> "71"
            "60","61" -> "75"
            "64" -> "53"
            "65" -> "74"
            "66","67" -> "71"
            "68" -> "75"
            "69" -> "6E"
            "70" -> "42"
            "71" -> "44"
            "72" -> "43"
            "73" -> "40"
            "79" -> "79"
            "81" -> "7E"
            "82","83","84","85","86","87","88","89","90","91","92","93","94","95","96","97","98","99","100" -> "8F"
            "101" -> "72"
            "102" -> "51"
            "103" -> "71"
            "106","107" -> "53"
            else -> "90"
        }
        // parsed as Int first so values above 0x7F wrap into the signed byte
        return stopReasonInt.toInt(16).toByte()
    }
}
