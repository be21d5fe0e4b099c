/*
 * Holds one transaction record upload as a fixed-layout binary message. The MagicField order and
 * size on each constructor property give that field's byte position and width in the encoding, and
 * the declared sizes add up to 330 bytes. printValues decodes the raw fields through
 * DataFormatUtils into a readable multi-line report and ends it with the half-hour energy
 * breakdown from print48TimePower. getStartMode and getStopReason are standalone lookups that turn
 * string codes into single-byte codes, and neither reads nor writes instance state.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import android.annotation.SuppressLint
import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * feeSegment defaults to an empty array even though its slot is 48*4 = 192 bytes, one 4-byte
 * energy value per half-hour. print48TimePower treats the empty array as having no data.
 */
class TransactionRecordRequest2(

    @field:MagicField(order = 1, size = 16)
    var transactionSerial: ByteArray = ByteArray(16), // 交易流水号

    @field:MagicField(order = 2, size = 7)
    var pileId: ByteArray = ByteArray(7),

    @field:MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0, // 枪号

    @field:MagicField(order = 4, size = 7)
    var startTime: ByteArray = ByteArray(7),

    @field:MagicField(order = 5, size = 7)
    var endTime: ByteArray = ByteArray(7),

    @field:MagicField(order = 6, size = 6)
    var meterNo: ByteArray = ByteArray(6),

    @field:MagicField(order = 7, size = 34)
    var meterCipher: ByteArray = ByteArray(34),

    @field:MagicField(order = 8, size = 2)
    var meterProtocolVersion: ByteArray = ByteArray(2),

    @field:MagicField(order = 9, size = 1)
    var encryptionMethod: Byte = 0,

    @field:MagicField(order = 10, size = 5)
    var totalStartValue: ByteArray = ByteArray(5),

    @field:MagicField(order = 11, size = 5)
    var totalEndValue: ByteArray = ByteArray(5),

    @field:MagicField(order = 12, size = 4)
    var totalEnergy: ByteArray = ByteArray(4),

    @field:MagicField(order = 13, size = 4)
    var lossTotalEnergy: ByteArray = ByteArray(4),

    @field:MagicField(order = 14, size = 4)
    var consumptionAmount: ByteArray = ByteArray(4),

    @field:MagicField(order = 15, size = 17)
    var vinCode: ByteArray = ByteArray(17), // vin码

    @field:MagicField(order = 16, size = 1)
    var transactionFlag: Byte = 0, // 交易标志

    @field:MagicField(order = 17, size = 7)
    var transactionTime: ByteArray = ByteArray(7),

    @field:MagicField(order = 18, size = 1)
    var stopReason: Byte = 0, // 停止原因

    @field:MagicField(order = 19, size = 8)
    var physicalCardNumber: ByteArray = ByteArray(8),

    @field:MagicField(order = 20, size = 1)
    var feePeriodCount: Byte = 0, // 费率段数量

    @field:MagicField(order = 21, size = 48*4)
    var feeSegment: ByteArray = ByteArray(0)
) : BaseMagic() {

    // Byte fields such as gunIndex and stopReason are interpolated as signed decimals, so a raw
    // 0x83 prints as -125. String.format in the helper below uses the default locale, which is
    // what the lint suppression covers.
    @SuppressLint("DefaultLocale")
    override fun printValues(): String {
        return  "上传交易记录数据===\n" +
                "交易流水号: ${DataFormatUtils.bcdToString(transactionSerial)}\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: ${gunIndex}\n" +
                "开始时间: ${DataFormatUtils.getDateformCP56time2a(startTime)}\n" +
                "结束时间: ${DataFormatUtils.getDateformCP56time2a(endTime)}\n" +
                "电表表号: ${DataFormatUtils.bcdToString(meterNo)}\n" +
                "电表协议版本: ${DataFormatUtils.bytesToHexString(meterProtocolVersion)}\n" +
                "加密方式: $encryptionMethod\n" +
                "电表总起值: ${DataFormatUtils.byteArrayToDoubleData(totalStartValue , 4)}\n" +
                "电表总止值: ${DataFormatUtils.byteArrayToDoubleData(totalEndValue , 4)}\n" +
                "总电量: ${DataFormatUtils.byteArrayToDoubleData(totalEnergy , 4)}\n" +
                "计损总电量: ${DataFormatUtils.byteArrayToDoubleData(lossTotalEnergy , 4)}\n" +
                "消费金额: ${DataFormatUtils.byteArrayToDoubleData(consumptionAmount , 4)}\n" +
                "VIN: ${DataFormatUtils.byteToString(vinCode)}\n" +
                "交易标识: $transactionFlag\n" +
                "交易日期时间: ${DataFormatUtils.getDateformCP56time2a(transactionTime)}\n" +
                "停止原因: $stopReason\n" +
                "物理卡号: ${DataFormatUtils.byteArrayToLong(physicalCardNumber)}\n" +
                "费率段数量: $feePeriodCount\n" +
                print48TimePower()
    }

    // Reads feeSegment as consecutive 4-byte energy values, where index i is the i-th half-hour of
    // the day. It lists only the slots holding a positive value.
    fun print48TimePower(): String{
        // An empty segment returns a fixed message with no header line.
        if (feeSegment.isEmpty()){
            return "无48时段数据"
        }
        val stringBuilder = StringBuilder()
        stringBuilder.append("48时段电量如下：\n")

        // There are at most 48 slots, so bytes past offset 192 are never read.
        for (i in 0 until 48) {
            val start = i * 4
            val end = start + 4
            // Stops at the last complete slot. A 10-byte array yields slots 0 and 1, and its
            // trailing 2 bytes are ignored.
            if (end > feeSegment.size) break

            val segment = feeSegment.copyOfRange(start, end)
            val power = DataFormatUtils.byteArrayToDoubleData(segment, 4)

            // Zero and negative values are skipped, so idle half-hours do not appear in the list.
            if (power > 0) {
                // 由时段序号反推时间段（每段30分钟，00-47）
                val startMin = i * 30
                // For i = 3, startMin is 90 and endMin is 120, which gives 01:30-02:00. For i =
                // 47, endMin is 1440, so the range prints as 23:30-24:00 rather than wrapping to
                // 00:00.
                val endMin = (i + 1) * 30
                val startHour = startMin / 60
                val startMinute = startMin % 60
                val endHour = endMin / 60
                val endMinute = endMin % 60

                val timeRange = String.format("%02d:%02d-%02d:%02d", startHour, startMinute, endHour, endMinute)
                // Energy is printed with four decimal places, one line per slot.
                stringBuilder.append(String.format("%s  电量: %.4f\n", timeRange, power))
            }
        }
        return stringBuilder.toString()
    }

    /**

    启动方式   本地  远程
    枪代码 	  2  1
    发起者编号	 4 5
     */
    fun getStartMode(startMode: String): Byte {
        // Only the exact strings "00" to "03" are matched. Any other input, including "0" or "3",
        // falls through to 0.
        val result = when (startMode) {
            "00" -> 2
            "01" -> 1
            "02" -> 4
            "03" -> 5
            else -> 0
        }
        // The when yields an Int, so it is narrowed to Byte here. All mapped values fit without
        // change.
        return result.toByte()
    }


    /*
    停止原因转换为平台停止原因码（十六进制）
     */
    @SuppressLint("SuspiciousIndentation")
    fun getStopReason(stopReason: String): Byte {
        // Maps decimal stop-cause strings to two-digit hex strings. Several causes share one code,
        // for example "1", "2", "3" and "25" all map to "41". Any unlisted string, such as "5" or
        // "9", maps to "90".
        val result = when (stopReason) {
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
                "60","61","68" -> "75"
                "64" -> "53"
                "65" -> "74"
                "66","67" -> "71"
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
            else ->    "90" // 其他原因
        }
        // Parses the code as hex and keeps its low 8 bits. "83" becomes 131, which is stored as
        // Byte -125 with bit pattern 0x83, while "41" stays 65.
        return result.toInt( 16 ).toByte()
    }
}
