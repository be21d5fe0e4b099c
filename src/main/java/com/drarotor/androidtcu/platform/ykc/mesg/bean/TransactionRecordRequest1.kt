/*
 * Holds one transaction record as fixed-width byte fields, where each @MagicField order and size
 * give the field's position and byte width in the BaseMagic message, and renders the record as
 * readable text. printValues decodes each field through DataFormatUtils and then appends the
 * per-period breakdown from print48TimePower. That breakdown reads feeSegment in 16-byte slices,
 * up to feePeriodCount of them. getStartMode and getStopReason turn string codes into byte codes
 * and read no instance state.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import android.annotation.SuppressLint
import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * Every field except feeSegment defaults to a zero-filled array of its declared width. feeSegment
 * defaults to an empty array even though its declared size is 24 * 32 = 768 bytes, which is 48
 * slices of 16 bytes. feePeriodCount defaults to 0x30, which is 48.
 */
class TransactionRecordRequest1(
    @field:MagicField(order = 1, size = 16)
    var transactionSerial: ByteArray = ByteArray(16), // 交易流水号
    @field:MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(7), // 7	桩编号	BCD码	7
    @field:MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0x00, // 枪号
    @field:MagicField(order = 4, size = 7)
    var startTime: ByteArray = ByteArray(7), // 充电开始时间	CP56Time2a	7
    @field:MagicField(order = 5, size = 7)
    var endTime: ByteArray = ByteArray(7),  // 充电结束时间	CP56Time2a	7
    @field:MagicField(order = 6, size = 6)
    var meterNo: ByteArray = ByteArray(6), // 6	电表表号	6
    @field:MagicField(order = 7, size = 34)
    var meterCipher: ByteArray = ByteArray(34), // 34	电表密码	34
    @field:MagicField(order = 8, size = 2)
    var meterProtocolVersion: ByteArray = ByteArray(2), // 电表协议版本号  2
    @field:MagicField(order = 9, size = 1)
    var encryptionMethod: Byte = 0x00, //加密方式
    @field:MagicField(order = 10, size = 5)
    var totalStartValue: ByteArray = ByteArray(5), //电表总电量起值	bin	5
    @field:MagicField(order = 11, size = 5)
    var totalEndValue: ByteArray = ByteArray(5),  //电表总电量终值	bin	5
    @field:MagicField(order = 12, size = 4)
    var totalEnergy: ByteArray = ByteArray(4),    //总电量	bin	4
    @field:MagicField(order = 13, size = 4)
    var lossTotalEnergy: ByteArray = ByteArray(4),  //计损总电量	bin	4
    @field:MagicField(order = 14, size = 4)
    var consumptionAmount: ByteArray = ByteArray(4),  //消费金额	bin	4
    @field:MagicField(order = 15, size = 17)
    var vinCode: ByteArray = ByteArray(17),     //VIN码	Bin	17	ASCII码
    @field:MagicField(order = 16, size = 1)
    var transactionFlag: Byte = 0x00,           //交易标识	Bin	1
    @field:MagicField(order = 17, size = 7)
    var transactionTime: ByteArray = ByteArray(7),       //交易日期和时间    7
    @field:MagicField(order = 18, size = 1)
    var stopReason: Byte = 0x00,                // 停止原因	Byte	1
    @field:MagicField(order = 19, size = 8)
    var physicalCardNumber: ByteArray = ByteArray(8),  //物理卡号	BIN 8
    @field:MagicField(order = 20, size = 1)
    var feePeriodCount: Byte = 0x30,                //费率段数量
    // 每个时段 16 字节：单价、电量、计损电量、金额各 4 字节
    @field:MagicField(order = 21, size = 24 * 32)
    var feeSegment: ByteArray = ByteArray(0)

) : BaseMagic() {

    // Builds a multi-line text dump by appending one labelled line per field, in declaration
    // order. BCD fields go through bcdToString, time fields through the CP56Time2a decoder, and
    // the protocol version is shown as hex.
    @SuppressLint("DefaultLocale")
    override fun printValues(): String {
        var fmt = ""
        fmt += "上传交易记录数据===\n"
        fmt += "交易流水号: ${DataFormatUtils.bcdToString(transactionSerial)}\n"
        fmt += "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n"
        // Byte fields such as gunIndex, encryptionMethod, transactionFlag and stopReason print as
        // signed decimals, so a stored 0x90 shows as -112.
        fmt += "枪号: $gunIndex\n"
        fmt += "开始时间: ${DataFormatUtils.getDateformCP56time2a(startTime)}\n"
        fmt += "结束时间: ${DataFormatUtils.getDateformCP56time2a(endTime)}\n"
        fmt += "电表表号: ${DataFormatUtils.bcdToString(meterNo)}\n"
        fmt += "电表协议版本: ${DataFormatUtils.bytesToHexString(meterProtocolVersion)}\n"
        fmt += "加密方式: $encryptionMethod\n"
        fmt += "电表总起值: ${DataFormatUtils.byteArrayToDoubleData(totalStartValue, 4)}\n"
        fmt += "电表总止值: ${DataFormatUtils.byteArrayToDoubleData(totalEndValue, 4)}\n"
        fmt += "总电量: ${DataFormatUtils.byteArrayToDoubleData(totalEnergy, 4)}\n"
        fmt += "计损总电量: ${DataFormatUtils.byteArrayToDoubleData(lossTotalEnergy, 4)}\n"
        fmt += "消费金额: ${DataFormatUtils.byteArrayToDoubleData(consumptionAmount, 4)}\n"
        fmt += "VIN: ${DataFormatUtils.byteToString(vinCode)}\n"
        fmt += "交易标识: $transactionFlag\n"
        fmt += "交易日期时间: ${DataFormatUtils.getDateformCP56time2a(transactionTime)}\n"
        fmt += "停止原因: $stopReason\n"
        // The 8-byte card number is shown as a number from byteArrayToLong, not as hex.
        fmt += "物理卡号: ${DataFormatUtils.byteArrayToLong(physicalCardNumber)}\n"
        fmt += "费率段数量: $feePeriodCount\n"
        // The fee-period text comes last and brings its own line endings. When feeSegment is empty
        // it adds a single message with no newline.
        fmt += print48TimePower()
        return fmt
    }

    // Slice i covers bytes i*16 to i*16+16 and holds price, energy, loss energy and amount, 4
    // bytes each. Slice i also stands for the half-hour starting at minute i*30.
    fun print48TimePower(): String {
        if (feeSegment.isEmpty()) return "无48时段数据"
        val sb = StringBuilder()
        sb.append("48时段费率数据如下：\n")
        // The loop runs feePeriodCount times. A negative byte, from 0x80 upward, gives an empty
        // range and only the header is returned.
        for (i in 0 until feePeriodCount.toInt()) {
            val start = i * 16
            val end = start + 16
            // The loop stops at the first slice that would run past the end of the array. With a
            // 40-byte feeSegment, only slices 0 and 1 are printed.
            if (end > feeSegment.size) break
            val segment = feeSegment.copyOfRange(start, end)
            // Price is decoded with 5 as the second argument and printed with five decimals; the
            // other three values use 4 and print with four.
            val price = DataFormatUtils.byteArrayToDoubleData(segment.copyOfRange(0, 4), 5)
            val energy = DataFormatUtils.byteArrayToDoubleData(segment.copyOfRange(4, 8), 4)
            val lossEnergy = DataFormatUtils.byteArrayToDoubleData(segment.copyOfRange(8, 12), 4)
            val amount = DataFormatUtils.byteArrayToDoubleData(segment.copyOfRange(12, 16), 4)
            // Periods whose energy and amount are both zero are left out, so only periods with
            // usage or cost appear.
            if (energy != 0.0 || amount != 0.0) {
                // For example, i = 3 gives minutes 90 to 120, printed as 01:30-02:00. The last
                // index, 47, prints as 23:30-24:00.
                val fromMinutes = i * 30
                val toMinutes = (i + 1) * 30

                val fh = fromMinutes / 60
                val fm = fromMinutes % 60
                val th = toMinutes / 60
                val tm = toMinutes % 60
                sb.append(String.format("%02d:%02d-%02d:%02d  单价: %.5f  电量: %.4f  计损电量: %.4f  金额: %.4f\n",
                    fh, fm, th, tm, price, energy, lossEnergy, amount))
            }
        }
        return sb.toString()
    }
    //开始方式
    fun getStartMode(startMode: String) : Byte {
        // Only "00", "01", "02" and "03" are recognised, mapping to 2, 1, 4 and 5. Any other
        // string, including null-like or padded text, returns 0.
        var start = 0
        when(startMode) {
            "00" ->  start = 2
            "01" -> start = 1
            "02" -> start = 4
            "03" -> start = 5
        }
        return start.toByte()
    }

    //结束原因，未列出的原因按 0x90 上报
    @SuppressLint("SuspiciousIndentation")
    fun getStopReason(stopReason: String) : Byte {
        // The lookup works on hex text and starts from the "90" fallback. Matching is exact string
        // equality, so "07" does not match "7" and falls back. Several inputs share one code; for
        // example, "1", "2", "3" and "25" all give 41.
        var stopType = "90"
        when(stopReason) {
            "0" -> stopType = "83"
            "1", "2", "3" -> stopType = "41"
            "4" -> stopType = "57"
            "7" -> stopType = "6B"
            "8" -> stopType = "7C"
            "10" -> stopType = "7A"
            "11" -> stopType = "79"
            "12" -> stopType = "45"
            "13" -> stopType = "45"
            "14" -> stopType = "5C"
            "15" -> stopType = "82"
            "16" -> stopType = "81"
            "17" -> stopType = "79"
            "18" -> stopType = "84"
            "19" -> stopType = "85"
            "20" -> stopType = "76"
            "21" -> stopType = "80"
            "22" -> stopType = "7B"
            "23" -> stopType = "5A"
            "24" -> stopType = "5B"
            "25" -> stopType = "41"
            "26" -> stopType = "54"
            "27" -> stopType = "61"
            "28" -> stopType = "79"
            "29" -> stopType = "72"
            "30" -> stopType = "90"
            "31" -> stopType = "57"
            "32" -> stopType = "57"
            "33" -> stopType = "75"
            "34" -> stopType = "79"
            "35" -> stopType = "79"
            "36" -> stopType = "77"
            "37" -> stopType = "7A"
            "38" -> stopType = "71"
            "39" -> stopType = "75"
            "46" -> stopType = "77"
            "47" -> stopType = "56"
            "48" -> stopType = "82"
            "49" -> stopType = "6D"
            "50" -> stopType = "6D"
            "51" -> stopType = "57"
            "52" -> stopType = "57"
            "53" -> stopType = "57"
            "54" -> stopType = "57"
            "55" -> stopType = "72"
            "56" -> stopType = "51"
            "57" -> stopType = "56"
            "59" -> stopType = "71"
            "60" -> stopType = "75"
            "61" -> stopType = "75"
            "62" -> stopType = "90"
            "64" -> stopType = "53"
            "65" -> stopType = "74"
            "66" -> stopType = "71"
            "67" -> stopType = "71"
            "68" -> stopType = "75"
            "69" -> stopType = "6E"
            "70" -> stopType = "42"
            "71" -> stopType = "44"
            "72" -> stopType = "43"
            "73" -> stopType = "40"
            "79" -> stopType = "79"
            "80" -> stopType = "90"
            "81" ->  stopType = "7E"
            "101" -> stopType = "72"
            "102" ->stopType = "51"
            "103" -> stopType = "71"
            "104" -> stopType = "90"
            "105" -> stopType = "90"
            "106" -> stopType = "90"
            "107" -> stopType = "53"
            "108" -> stopType = "53"
        }
        // The hex text is parsed as base 16 and narrowed to a byte. "6B" gives 107, while "90"
        // gives 144, which is stored as the byte -112 with bit pattern 0x90.
        return stopType.toInt(16).toByte()
    }
}
