/*
 * Holds one transaction-record upload and turns it into a byte body whose fields follow a fixed
 * order. toByteArray writes each fixed-width field in declaration order, then a one-byte count of
 * rate items, then each RateItem's own bytes, and ends with the offline flag and verification
 * code. printValues decodes the same fields into a readable log text. getStartMode and
 * getStopReason turn local ChargeRecordInfo values into the byte codes kept in transactionFlag and
 * stopReason, and getStartModeDesc maps the flag back to a label.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import android.annotation.SuppressLint

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

import java.io.ByteArrayOutputStream

class TransactionChargeRecordRequest {
    /**
     * Each array is sized to its wire width, and toByteArray writes whatever array is assigned
     * without padding, so assigning an array of another length shifts every later field.
     */
    var transactionSerial = ByteArray(16)
    var pileId = ByteArray(7)
    var gunIndex: Byte = 0
    var startTime = ByteArray(7)
    var endTime = ByteArray(7)
    var meterNumber = ByteArray(6)
    var meterProtocolVersion = ByteArray(2)
    var startMeterValue = ByteArray(8)
    var endMeterValue = ByteArray(8)
    var totalEnergy = ByteArray(4)
    var lossTotalEnergy = ByteArray(4)
    var totalAmount = ByteArray(4)
    var vinCode = ByteArray(17)
    var transactionFlag: Byte = 0
    var transactionTime = ByteArray(7)
    var stopReason = ByteArray(2)
    var physicalCardNumber = ByteArray(8)
    /**
     * This is the only variable-length section: a one-byte count, then each item's bytes, placed
     * between physicalCardNumber and offlineFlag.
     */
    var rateList : MutableList<RateItem> = mutableListOf()

    var offlineFlag: Byte = 0
    var offlineVerifyCode = ByteArray(3)

    /**
     * With the default widths the fixed fields before the count total 109 bytes; the count byte
     * and the four offline bytes bring an empty rateList to 114 bytes, and each rate adds the
     * length of its RateItem.toByteArray.
     */
    fun toByteArray(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream().apply {
            write(transactionSerial)
            write(pileId)
            write(byteArrayOf(gunIndex))
            write(startTime)
            write(endTime)
            write(meterNumber)
            write(meterProtocolVersion)
            write(startMeterValue)
            write(endMeterValue)
            write(totalEnergy)
            write(lossTotalEnergy)
            write(totalAmount)
            write(vinCode)
            write(byteArrayOf(transactionFlag))
            write(transactionTime)
            write(stopReason)
            write(physicalCardNumber)
            // toByte keeps only the low 8 bits, so a list of 256 items would write a count of 0
            // while all 256 items are still appended.
            write(byteArrayOf(rateList.size.toByte()))
            rateList.forEach {
                write(it.toByteArray())
            }

            write(byteArrayOf(offlineFlag))
            write(offlineVerifyCode)
        }
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Decoding follows each field's encoding: BCD for the serial, pile id and verify code,
     * CP56Time2a for the three timestamps, hex for stopReason and getStartModeDesc for the flag.
     */
    fun printValues(): String{
        val sb = StringBuilder()
        sb.append("0x3D 上传交易记录 ===\n")
        sb.append("交易流水号: ${DataFormatUtils.bcdToString(transactionSerial)}\n")
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("枪号: ${gunIndex}\n")
        sb.append("开始时间: ${DataFormatUtils.getDateformCP56time2a(startTime)}\n")
        sb.append("结束时间: ${DataFormatUtils.getDateformCP56time2a(endTime)}\n")
        sb.append("总电量: ${DataFormatUtils.byteArrayToDoubleData(totalEnergy, 4)}\n")
        sb.append("总金额: ${DataFormatUtils.byteArrayToDoubleData(totalAmount, 4)}\n")
        sb.append("电表总起值: ${DataFormatUtils.byteArrayToDoubleData(startMeterValue, 4)}\n")
        sb.append("电表总止值: ${DataFormatUtils.byteArrayToDoubleData(endMeterValue, 4)}\n")
        sb.append("总电量: ${DataFormatUtils.byteArrayToDoubleData(totalEnergy, 4)}\n")
        sb.append("计损总电量: ${DataFormatUtils.byteArrayToDoubleData(lossTotalEnergy, 4)}\n")
        sb.append("电动汽车唯一标识 (VIN码): ${DataFormatUtils.byteToString(vinCode)}\n")
        sb.append("交易标识: ${getStartModeDesc(transactionFlag)}\n")
        sb.append("交易日期时间: ${DataFormatUtils.getDateformCP56time2a(transactionTime)}\n")
        sb.append("停止原因: ${DataFormatUtils.bytesToHexString(stopReason)}\n")
        sb.append("物理卡号: ${DataFormatUtils.byteArrayToLong(physicalCardNumber)}\n")
        sb.append("费率数量: ${rateList.size}\n")
        // Rates are numbered from 1 in the text, while the list index starts at 0.
        rateList.forEachIndexed { index, rateItem ->
            sb.append("---- 第${index + 1}个费率 ----\n")
            sb.append(rateItem.printValues())
        }
        // Only the value 1 prints as offline, and every other byte prints as not offline.
        sb.append("是否离线: ${if (offlineFlag.toInt() == 1) "是" else "否"}\n")
        sb.append("离线验证码: ${DataFormatUtils.bcdToString(offlineVerifyCode)}\n")
        return sb.toString()
    }

    /**
     * Converts the startMode text into a transactionFlag byte: "00" gives 2, "01" gives 1, "02"
     * gives 4 and "03" gives 5, and these are all labels in getStartModeDesc. Any other value
     * gives 0, which is reported as unknown.
     */
    fun getStartMode(chargeRecordInfo: ChargeRecordInfo) : Byte {
        val startModeCode: Byte = if (chargeRecordInfo.startMode == "00") {
            2
        } else if (chargeRecordInfo.startMode == "01") {
            1
        } else if (chargeRecordInfo.startMode == "02") {
            4
        } else if (chargeRecordInfo.startMode == "03") {
            5
        } else {
            0
        }
        return startModeCode
    }

    // Maps a local stop reason code to the two-byte platform stop reason
    @SuppressLint("SuspiciousIndentation")
    fun getStopReason(stopReason: String): ByteArray {
        // code is always replaced by the result of the when. dest keeps -1 (0xFF as a byte) only
        // for unmatched input, where code falls back to 1.
        var code: Byte = 0
        var dest: Byte = -1
        // Each branch sets dest and then yields code as its value, so both bytes are chosen
        // together. For example, "73" gives [1, 7] and "0" gives [7, 1].
        code = when (stopReason) {
            "0" -> {
                dest = 1
                7
            }
            "1" -> {
                dest = 7
                2
            }
            "73" -> {
                dest = 7
                1
            }
            "70" -> {
                dest = 7
                4
            }
            "71" -> {
                dest = 7
                6
            }
            "72" -> {
                dest = 7
                5
            }
            "87" -> {
                dest = 3
                7
            }
            "81" -> {
                dest = 3
                28
            }
            "86" -> {
                dest = 3
                35
            }
            "94" -> {
                dest = 2
                12
            }
            "24" -> {
                dest = 2
                14
            }
            "23" -> {
                dest = 2
                13
            }
            "99" -> {
                dest = 3
                8
            }
            "138" -> {
                dest = 8
                2
            }
            "140" -> {
                dest = 8
                3
            }
            "22" -> {
                dest = 3
                1
            }
            "13" -> {
                dest = 7
                7
            }
            "26" -> {
                dest = 1
                2
            }
            "29" -> {
                dest = 4
                1
            }
            "20" -> {
                dest = 3
                20
            }
            "18" -> {
                dest = 2
                16
            }
            "69" -> {
                dest = 1
                13
            }
            "19" -> {
                dest = 2
                17
            }
            "126" -> {
                dest = 6
                1
            }
            "89" -> {
                dest = 5
                1
            }
            "47" -> {
                dest = 4
                9
            }
            "14" -> {
                dest = 2
                5
            }
            "65" -> {
                dest = 1
                21
            }
            "64" -> {
                dest = 1
                22
            }
            "42" -> {
                dest = 1
                39
            }
            "58" -> {
                dest = 1
                35
            }
            "43" -> {
                dest = 1
                28
            }
            "50" -> {
                dest = 1
                27
            }
            "55" -> {
                dest = 1
                29
            }
            "56" -> {
                dest = 1
                32
            }
            "123" -> {
                dest = 1
                37
            }
            "134" -> {
                dest = 1
                38
            }
            else -> 1
        }
        // code goes first and dest second, which fills the two-byte width of the stopReason field.
        return byteArrayOf(code, dest)
    }

    /**
     * Masking with 0xFF reads the flag as 0 to 255, so bytes above 127 reach the unknown branch
     * instead of being compared as negative numbers.
     */
    fun getStartModeDesc(transactionFlag: Byte): String {
        return when (transactionFlag.toInt().and(0xFF)) {
            1 -> "APP 启动充电"
            2 -> "卡启动充电"
            4 -> "离线卡启动充电"
            5 -> "VIN 码启动充电"
            6 -> "APP 启动放电"
            7 -> "本地管理员卡启动放电"
            else -> "未知启动方式"
        }
    }
}
