/*
 * Holds the body of an upload-transaction-record message as a fixed binary layout and renders it
 * as a readable log. Each constructor property carries a MagicField order and byte size, so the
 * fields are packed in order 1 to 31, for 158 bytes in all. The rest of the program supplies
 * encoded bytes, and printValues decodes them through DataFormatUtils. getStartMode and
 * getStopReason turn a ChargeRecordInfo's start mode and an internal stop-reason string into the
 * single bytes stored in transactionFlag and stopReason, and getStartModeDesc maps the flag back
 * to text.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import android.annotation.SuppressLint
import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * Every array property defaults to an empty array, while its MagicField size gives the width the
 * layout expects. Whoever fills this object must supply arrays of exactly those widths, for
 * example 16 bytes for transactionSerial and 7 for each CP56Time2a time. Field order in the layout
 * comes from the order value, not from the position in this list.
 */
class TransactionRecordRequest(

    /** 1. 交易流水号（字节数：bcd[16]） */
    @field:MagicField(order = 1, size = 16)
    var transactionSerial: ByteArray = ByteArray(0),

    /** 2. 桩编号（字节数：bcd[7]） */
    @field:MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(0),

    /** 3. 枪号（字节数：uint8） */
    @field:MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0,

    /** 4. 开始时间（字节数：CP56Time2a） */
    @field:MagicField(order = 4, size = 7)
    var startTime: ByteArray = ByteArray(0),

    /** 5. 结束时间（字节数：CP56Time2a） */
    @field:MagicField(order = 5, size = 7)
    var endTime: ByteArray = ByteArray(0),

    /** 6. 尖单价（字节数：uint32） */
    @field:MagicField(order = 6, size = 4)
    var peakUnitPrice: ByteArray = ByteArray(0),

    /** 7. 尖电量（字节数：uint32） */
    @field:MagicField(order = 7, size = 4)
    var peakEnergy: ByteArray = ByteArray(0),

    /** 8. 计损尖电量（字节数：uint32） */
    @field:MagicField(order = 8, size = 4)
    var lossPeakEnergy: ByteArray = ByteArray(0),

    /** 9. 尖金额（字节数：uint32） */
    @field:MagicField(order = 9, size = 4)
    var peakAmount: ByteArray = ByteArray(0),

    /** 10. 峰单价（字节数：uint32） */
    @field:MagicField(order = 10, size = 4)
    var flatUnitPrice: ByteArray = ByteArray(0),

    /** 11. 峰电量（字节数：uint32） */
    @field:MagicField(order = 11, size = 4)
    var flatEnergy: ByteArray = ByteArray(0),

    /** 12. 计损峰电量（字节数：uint32） */
    @field:MagicField(order = 12, size = 4)
    var lossFlatEnergy: ByteArray = ByteArray(0),

    /** 13. 峰金额（字节数：uint32） */
    @field:MagicField(order = 13, size = 4)
    var flatAmount: ByteArray = ByteArray(0),

    /** 14. 平单价（字节数：uint32） */
    @field:MagicField(order = 14, size = 4)
    var valleyUnitPrice: ByteArray = ByteArray(0),

    /** 15. 平电量（字节数：uint32） */
    @field:MagicField(order = 15, size = 4)
    var valleyEnergy: ByteArray = ByteArray(0),

    /** 16. 计损平电量（字节数：uint32） */
    @field:MagicField(order = 16, size = 4)
    var lossValleyEnergy: ByteArray = ByteArray(0),

    /** 17. 平金额（字节数：uint32） */
    @field:MagicField(order = 17, size = 4)
    var valleyAmount: ByteArray = ByteArray(0),

    /** 18. 谷单价（字节数：uint32） */
    @field:MagicField(order = 18, size = 4)
    var valleyUnitPrice2: ByteArray = ByteArray(0),

    /** 19. 谷电量（字节数：uint32） */
    @field:MagicField(order = 19, size = 4)
    var valleyEnergy2: ByteArray = ByteArray(0),

    /** 20. 计损谷电量（字节数：uint32） */
    @field:MagicField(order = 20, size = 4)
    var lossValleyEnergy2: ByteArray = ByteArray(0),

    /** 21. 谷金额（字节数：uint32） */
    @field:MagicField(order = 21, size = 4)
    var valleyAmount2: ByteArray = ByteArray(0),

    /** 22. 电表总起值（字节数：uint40） */
    @field:MagicField(order = 22, size = 5)
    var totalStartValue: ByteArray = ByteArray(0),

    /** 23. 电表总止值（字节数：uint40） */
    @field:MagicField(order = 23, size = 5)
    var totalEndValue: ByteArray = ByteArray(0),

    /** 24. 总电量（字节数：uint32） */
    @field:MagicField(order = 24, size = 4)
    var totalEnergy: ByteArray = ByteArray(0),

    /** 25. 计损总电量（字节数：uint32） */
    @field:MagicField(order = 25, size = 4)
    var lossTotalEnergy: ByteArray = ByteArray(0),

    /** 26. 消费金额（字节数：uint32） */
    @field:MagicField(order = 26, size = 4)
    var consumptionAmount: ByteArray = ByteArray(0),

    /** 27. 电动汽车唯一标识 ( VIN 码（字节数：ascii[17]） */
    @field:MagicField(order = 27, size = 17)
    var vinCode: ByteArray = ByteArray(0),

    /** 28. 交易标识：启动方式（字节数：uint8） */
    @field:MagicField(order = 28, size = 1)
    var transactionFlag: Byte = 0,

    /** 29. 交易日期时间（字节数：CP56Time2a） */
    @field:MagicField(order = 29, size = 7)
    var transactionTime: ByteArray = ByteArray(0),

    /** 30. 停止原因（字节数：uint8） */
    @field:MagicField(order = 30, size = 1)
    var stopReason: Byte = 0,

    /** 31. 物理卡号（字节数：bytes[8]） */
    @field:MagicField(order = 31, size = 8)
    var physicalCardNumber: ByteArray = ByteArray(0),

    ) : BaseMagic() {

    // Builds a multi-line log string with one line per field, in the same order as the layout.
    override fun printValues(): String {
        // Unit prices are decoded with 5 as the second argument to byteArrayToDoubleData, while
        // energies, amounts and meter values use 4. A new price or energy field should follow the
        // same pattern. The stop reason is masked to 0..255 before hex formatting, so a stored
        // byte of -113 prints as "8F" rather than a negative number.
        return "上传交易记录数据===\n" +
                "交易流水号: ${ DataFormatUtils.bcdToString(transactionSerial)}\n" +
                "桩编号: ${ DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: $gunIndex\n" +
                "开始时间: ${ DataFormatUtils.getDateformCP56time2a(startTime)}\n" +
                "结束时间: ${ DataFormatUtils.getDateformCP56time2a(endTime)}\n" +
                "尖单价: ${ DataFormatUtils.byteArrayToDoubleData(peakUnitPrice,5)}\n" +
                "尖电量: ${ DataFormatUtils.byteArrayToDoubleData(peakEnergy,4)}\n" +
                "计损尖电量: ${ DataFormatUtils.byteArrayToDoubleData(lossPeakEnergy,4)}\n" +
                "尖金额: ${ DataFormatUtils.byteArrayToDoubleData(peakAmount,4)}\n" +
                "峰单价: ${ DataFormatUtils.byteArrayToDoubleData(flatUnitPrice,5)}\n" +
                "峰电量: ${ DataFormatUtils.byteArrayToDoubleData(flatEnergy,4)}\n" +
                "计损峰电量: ${ DataFormatUtils.byteArrayToDoubleData(lossFlatEnergy,4)}\n" +
                "峰金额: ${ DataFormatUtils.byteArrayToDoubleData(flatAmount,4)}\n" +
                "平单价: ${ DataFormatUtils.byteArrayToDoubleData(valleyUnitPrice,5)}\n" +
                "平电量: ${ DataFormatUtils.byteArrayToDoubleData(valleyEnergy,4)}\n" +
                "计损平电量: ${ DataFormatUtils.byteArrayToDoubleData(lossValleyEnergy,4)}\n" +
                "平金额: ${ DataFormatUtils.byteArrayToDoubleData(valleyAmount,4)}\n" +
                "谷单价: ${ DataFormatUtils.byteArrayToDoubleData(valleyUnitPrice2,5)}\n" +
                "谷电量: ${ DataFormatUtils.byteArrayToDoubleData(valleyEnergy2,4)}\n" +
                "计损谷电量: ${ DataFormatUtils.byteArrayToDoubleData(lossValleyEnergy2,4)}\n" +
                "谷金额: ${ DataFormatUtils.byteArrayToDoubleData(valleyAmount2,4)}\n" +
                "电表总起值: ${ DataFormatUtils.byteArrayToDoubleData(totalStartValue,4)}\n" +
                "电表总止值: ${ DataFormatUtils.byteArrayToDoubleData(totalEndValue,4)}\n" +
                "总电量: ${ DataFormatUtils.byteArrayToDoubleData(totalEnergy,4)}\n" +
                "计损总电量: ${ DataFormatUtils.byteArrayToDoubleData(lossTotalEnergy,4)}\n" +
                "消费金额: ${ DataFormatUtils.byteArrayToDoubleData(consumptionAmount,4)}\n" +
                "电动汽车唯一标识 (VIN码): ${ DataFormatUtils.byteToString(vinCode)}\n" +
                "交易标识: ${getStartModeDesc(transactionFlag)}\n" +
                "交易日期时间: ${ DataFormatUtils.getDateformCP56time2a(transactionTime)}\n" +
                "停止原因: ${String.format("%02X", stopReason.toInt() and 0xFF)}\n" +
                "物理卡号: ${ DataFormatUtils.byteArrayToLong(physicalCardNumber)}\n"
    }

    // Maps info.startMode to a transaction-flag byte, and for "01" and "02" chooses between two
    // codes by whether info.reserve equals "1". For example, startMode "01" with reserve "1" gives
    // 6, while any other reserve value, including null, gives 1. Any startMode not listed gives 0,
    // which getStartModeDesc reports as an unknown start mode.
    fun getStartMode(info: ChargeRecordInfo):Byte{
        //将充电记录的启动方式转换为交易标识，reserve 为 "1" 时取放电方式
        var isVinCode = info.reserve == "1"

        // Matching is by exact string, so "1" does not match "01" and falls through to 0.
        return when(info.startMode){
            "00" -> 2
            "01" -> if(isVinCode) 6 else 1
            "02" -> if(isVinCode) 7 else 4
            "03" -> 5
            else -> 0
        }.toByte()
    }

    // Converts an internal stop-reason code, given as a decimal string, to a reason byte. It first
    // picks a two-digit hex string, then parses it in base 16 and narrows it to a Byte. For
    // example, "0" selects "83", which parses to 131 and becomes the byte -125 with the same bit
    // pattern 0x83. Several inputs can share one result: "10" and "37" both give 0x7A, and "82"
    // through "100" all give 0x8F. Any string not listed, including one with leading zeros or
    // spaces, gives 0x90.
    @SuppressLint("SuspiciousIndentation")
    fun getStopReason(stopReason:String):Byte{

        // Every branch yields a literal hex string within 00..FF, so the parse cannot fail and
        // toByte keeps all eight bits. Results above 0x7F are stored as negative bytes.
        return Integer.parseInt(
            when (stopReason) {
                "4", "51", "52", "53", "54" -> "57"
                "0" -> "83"
                "1", "2", "3", "25" -> "41"
                "8" -> "7C"
                "11", "17", "28", "35", "34", "79" -> "79"
                "13" -> "45"
                "10" -> "7A"
                "14" -> "5C"
                "38", "59", "103" -> "71"
                "48" -> "82"
                "36", "46" -> "77"
                "16" -> "81"
                "18" -> "84"
                "19" -> "85"
                "20" -> "76"
                "21" -> "80"
                "22" -> "7B"
                "23" -> "5A"
                "24" -> "5B"
                "65" -> "74"
                "27" -> "61"
                "26" -> "54"
                "49","50" -> "6D"
                "33","39","60","61" -> "75"
                "69" -> "6E"
                "55", "101" -> "72"
                "56", "102" -> "51"
                "70" -> "42"
                "71" -> "44"
                "72" -> "43"
                "73" -> "40"
                "64", "106","107" -> "53"
                "37" -> "7A"
                "82",
                "83",
                "84",
                "85",
                "86",
                "87",
                "88",
                "89",
                "90",
                "91",
                "92",
                "93",
                "94",
                "95",
                "96",
                "97",
                "98",
                "99",
                "100" -> "8F"
                else -> "90"
            }
            , 16).toByte()
    }

    /** 交易标识：启动方式 */
    fun getStartModeDesc(mode: Byte): String {
        // Masking with 0xFF makes the comparison work on the unsigned value, so a negative byte
        // never matches these small codes by accident.
        val v = mode.toInt() and 0xFF
        // Only 1, 2 and 4 to 7 have a description. Of the values getStartMode produces, only 0
        // falls to the unknown text, and 3 is never produced by it.
        return when (v) {
            0x0001 -> "APP 启动充电"
            0x0002 -> "卡启动充电"
            0x0004 -> "离线卡启动充电"
            0x0005 -> "VIN 码启动充电"
            0x0006 -> "APP 启动放电"
            0x0007 -> "本地管理员卡启动放电"
            else -> "未知启动方式"
        }
    }
}
