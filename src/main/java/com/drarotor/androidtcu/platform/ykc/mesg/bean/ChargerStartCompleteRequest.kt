/*
 * Defines the fixed-layout record whose printed heading marks it as the charger's start-complete
 * message, carrying pile, gun and battery-management data, plus two helpers on it. Each
 * constructor property carries a MagicField order and byte size for the annotation library from
 * com.github.misterchangray, and the declared sizes add up to 105 bytes. printValues turns a
 * filled instance into readable text through DataFormatUtils. getStopReason reads no instance
 * state and turns a numeric stop-reason string into a two-byte platform code through the same
 * utility class.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import android.annotation.SuppressLint
import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * Orders run from 1 to 33 with no gaps and follow declaration order, so a new field needs its own
 * order value and size. Counting sizes in order, transactionId takes bytes 0 to 15, pileId bytes
 * 16 to 22 and gunNumber byte 23, so any size change moves every later field. Single-byte fields
 * are Byte and wider ones are ByteArray. Every array defaults to empty, so a default-built
 * instance holds none of the declared widths until its arrays are filled.
 */
class ChargerStartCompleteRequest(
        //交易流水号
        @MagicField(order = 1, size = 16)
        var transactionId: ByteArray = byteArrayOf(),
        //桩编号
        @MagicField(order = 2, size = 7)
        var pileId: ByteArray = byteArrayOf(),
        //枪号
        @MagicField(order = 3, size = 1)
        var gunNumber: Byte = 0,
        //启动结果
        @MagicField(order = 4, size = 1)
        var startResult: Byte = 0,
        //失败原因
        @MagicField(order = 5, size = 2)
        var failReason: ByteArray = byteArrayOf(),
        //当前电表总值
        @MagicField(order = 6, size = 5)
        var meterValue: ByteArray = byteArrayOf(),
        //最大允许电压
        @MagicField(order = 7, size = 2)
        var maxAllowVoltage: ByteArray = byteArrayOf(),
        //BMS协议版本号
        @MagicField(order = 8, size = 3)
        var bmsProtocolVersion: ByteArray = byteArrayOf(),
        //电池类型
        @MagicField(order = 9, size = 1)
        var bmsBatteryType: Byte = 0,
        //额定容量
        @MagicField(order = 10, size = 2)
        var bmsRatedCapacity: ByteArray = byteArrayOf(),
        //额定总电压
        @MagicField(order = 11, size = 2)
        var bmsRatedVoltage: ByteArray = byteArrayOf(),
        //厂商名称
        @MagicField(order = 12, size = 4)
        var bmsManufacturer: ByteArray = byteArrayOf(),
        //电池组序号
        @MagicField(order = 13, size = 4)
        var bmsPackSerial: ByteArray = byteArrayOf(),
        //生产日期-年
        @MagicField(order = 14, size = 1)
        var bmsProdYear: Byte = 0,
        //生产日期-月
        @MagicField(order = 15, size = 1)
        var bmsProdMonth: Byte = 0,
        //生产日期-日
        @MagicField(order = 16, size = 1)
        var bmsProdDay: Byte = 0,
        //充电次数
        @MagicField(order = 17, size = 3)
        var bmsChargeCount: ByteArray = byteArrayOf(),
        //产权标识
        @MagicField(order = 18, size = 1)
        var bmsOwnership: Byte = 0,
        //车辆标识码VIN
        @MagicField(order = 19, size = 17)
        var vin: ByteArray = byteArrayOf(),
        //BMS软件版本号
        @MagicField(order = 20, size = 8)
        var bmsSoftwareVersion: ByteArray = byteArrayOf(),
        //单体最高允许充电电压
        @MagicField(order = 21, size = 2)
        var bmsCellMaxAllowVoltage: ByteArray = byteArrayOf(),
        //最高允许充电电流
        @MagicField(order = 22, size = 2)
        var bmsMaxAllowCurrent: ByteArray = byteArrayOf(),
        //标称总能量
        @MagicField(order = 23, size = 2)
        var bmsNominalEnergy: ByteArray = byteArrayOf(),
        //最高允许总电压
        @MagicField(order = 24, size = 2)
        var bmsMaxAllowTotalVoltage: ByteArray = byteArrayOf(),
        //最高允许温度
        @MagicField(order = 25, size = 1)
        var bmsMaxTemperature: Byte = 0,
        //SOC
        @MagicField(order = 26, size = 2)
        var bmsSoc: ByteArray = byteArrayOf(),
        //当前电压
        @MagicField(order = 27, size = 2)
        var bmsCurrentVoltage: ByteArray = byteArrayOf(),
        //充电机最高输出电压
        @MagicField(order = 28, size = 2)
        var pileMaxOutputVoltage: ByteArray = byteArrayOf(),
        //充电机最低输出电压
        @MagicField(order = 29, size = 2)
        var pileMinOutputVoltage: ByteArray = byteArrayOf(),
        //充电机最大输出电流
        @MagicField(order = 30, size = 2)
        var pileMaxOutputCurrent: ByteArray = byteArrayOf(),
        //充电机最小输出电流
        @MagicField(order = 31, size = 2)
        var pileMinOutputCurrent: ByteArray = byteArrayOf(),
        //BMS是否准备就绪
        @MagicField(order = 32, size = 1)
        var bmsReady: Byte = 0,
        //充电机是否准备就绪
        @MagicField(order = 33, size = 1)
        var chargerReady: Byte = 0
) : BaseMagic() {
    // Builds one labelled line per field and picks a decoder for each. transactionId and pileId go
    // through bcdToString. failReason and the protocol and software versions print as hex through
    // bytesToHexString. Pack serial and charge count go through byteArrayToLong. Measured values
    // go through byteArrayToDoubleData with a per-field second argument: 4 for the meter, 2 for
    // cell voltage and 1 elsewhere, followed by a unit suffix. Single-byte codes and flags print
    // as raw Byte values.
    override fun printValues(): String {
        // The temperature line masks the byte with 0xFF before subtracting 50, so a stored 0x7D
        // gives 125 - 50 = 75°C and 0xFF gives 255 - 50 = 205°C, not the -51 that a sign-extended
        // -1 would give. The date line only puts the literal 20 in front of the year byte, so year
        // 24, month 3 and day 9 print as 2024-3-9 with no zero padding. Manufacturer and VIN bytes
        // are decoded with Kotlin's String(ByteArray), which uses UTF-8. Every line, the last
        // included, ends in a newline.
        return "充电机启动完成报文===\n" +
                "交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: ${gunNumber}\n" +
                "启动结果: ${startResult}\n" +
                "失败原因: ${DataFormatUtils.bytesToHexString(failReason)}\n" +
                "当前电表总值: ${DataFormatUtils.byteArrayToDoubleData(meterValue, 4)}\n" +
                "最大允许电压: ${DataFormatUtils.byteArrayToDoubleData(maxAllowVoltage, 1)}V\n" +
                "BMS协议版本: ${DataFormatUtils.bytesToHexString(bmsProtocolVersion)}\n" +
                "BMS电池类型: ${bmsBatteryType}\n" +
                "额定容量: ${DataFormatUtils.byteArrayToDoubleData(bmsRatedCapacity, 1)}Ah\n" +
                "额定总电压: ${DataFormatUtils.byteArrayToDoubleData(bmsRatedVoltage, 1)}V\n" +
                "厂商名称: ${String(bmsManufacturer)}\n" +
                "电池组序号: ${DataFormatUtils.byteArrayToLong(bmsPackSerial)}\n" +
                "生产日期: 20${bmsProdYear}-${bmsProdMonth}-${bmsProdDay}\n" +
                "充电次数: ${DataFormatUtils.byteArrayToLong(bmsChargeCount)}\n" +
                "产权标识: ${bmsOwnership}\n" +
                "VIN: ${String(vin)}\n" +
                "BMS软件版本: ${DataFormatUtils.bytesToHexString(bmsSoftwareVersion)}\n" +
                "单体最高允许电压: ${DataFormatUtils.byteArrayToDoubleData(bmsCellMaxAllowVoltage, 2)}V\n" +
                "最高允许电流: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxAllowCurrent, 1)}A\n" +
                "标称总能量: ${DataFormatUtils.byteArrayToDoubleData(bmsNominalEnergy, 1)}kWh\n" +
                "最高允许总电压: ${DataFormatUtils.byteArrayToDoubleData(bmsMaxAllowTotalVoltage, 1)}V\n" +
                "最高允许温度: ${(bmsMaxTemperature.toInt() and 0xFF) - 50}°C\n" +
                "SOC: ${DataFormatUtils.byteArrayToDoubleData(bmsSoc, 1)}%\n" +
                "当前电压: ${DataFormatUtils.byteArrayToDoubleData(bmsCurrentVoltage, 1)}V\n" +
                "桩最高输出电压: ${DataFormatUtils.byteArrayToDoubleData(pileMaxOutputVoltage, 1)}V\n" +
                "桩最低输出电压: ${DataFormatUtils.byteArrayToDoubleData(pileMinOutputVoltage, 1)}V\n" +
                "桩最大输出电流: ${DataFormatUtils.byteArrayToDoubleData(pileMaxOutputCurrent, 1)}A\n" +
                "桩最小输出电流: ${DataFormatUtils.byteArrayToDoubleData(pileMinOutputCurrent, 1)}A\n" +
                "BMS准备好: ${bmsReady}\n" +
                "充电机准备好: ${chargerReady}\n"
    }

    // Suppresses only Android lint's SuspiciousIndentation check on this function and changes
    // nothing at run time.
    @SuppressLint("SuspiciousIndentation")
    //停止充电原因转换为2字节平台停止原因编码，未知原因为0x0000
    fun getStopReason(stopReason: String): ByteArray {
        // Starts at 0x0000, so any key the when below does not list, such as 1, 5, 9 or 30, keeps
        // this default. So does any string that is not an exact match, like 017 or a key with
        // spaces around it.
        var err = "0x0000"

        // Matching is exact string equality with no else branch, so only listed keys change err.
        // Keys are not one-to-one, because several reasons share a code. For example, 2 and 11
        // both give 0x0011; 12, 13 and 48 give 0x0023; and 64, 105, 106, 107, 121 and 137 all give
        // 0x02EB. The resulting code therefore cannot be mapped back to a single reason. A new
        // reason needs a branch with a four-digit hex string in the same 0xNNNN form.
        when (stopReason) {
            "0" -> err = "0x030F"
            "2" -> err = "0x0011"
            "3" -> err = "0x002F"
            "4" -> err = "0x000E"
            "7" -> err = "0x00A7"
            "8" -> err = "0x0015"

            "10" -> err = "0x0031"
            "11" -> err = "0x0011"
            "12" -> err = "0x0023"
            "13" -> err = "0x0023"
            "14" -> err = "0x009F"
            "15" -> err = "0x009F"
            "16" -> err = "0x0013"
            "17" -> err = "0x0310"

            "18" -> err = "0x0004"
            "19" -> err = "0x0005"
            "20" -> err = "0x00A8"
            "21" -> err = "0x0029"
            "22" -> err = "0x002F"

            "23" -> err = "0x000B"
            "24" -> err = "0x0002"
            "25" -> err = "0x000E"

            "26" -> err = "0x0018"
            "27" -> err = "0x0090"
            "28" -> err = "0x0099"
            "29" -> err = "0x02F7"

            "31" -> err = "0x02F0"
            "32" -> err = "0x02F0"
            "33" -> err = "0x02F2"
            "34" -> err = "0x0302"
            "35" -> err = "0x0302"
            "36" -> err = "0x0304"
            "37" -> err = "0x0309"
            "38" -> err = "0x0330"
            "39" -> err = "0x0309"
            "40" -> err = "0x02E7"
            "42" -> err = "0x02DC"
            "43" -> err = "0x02C7"
            "44" -> err = "0x02E9"
            "46" -> err = "0x02C5"
            "47" -> err = "0x02E2"
            "48" -> err = "0x0023"
            "49" -> err = "0x02C6"
            "50" -> err = "0x02C6"
            "51" -> err = "0x000E"
            "52" -> err = "0x000E"
            "53" -> err = "0x0300"
            "54" -> err = "0x030D"
            "55" -> err = "0x02C3"
            "56" -> err = "0x02DB"
            "57" -> err = "0x02EA"

            "58" -> err = "0x02C2"
            "59" -> err = "0x032C"
            "60" -> err = "0x02F9"
            "61" -> err = "0x02F9"
            "62" -> err = "0x00A3"
            "64" -> err = "0x02EB"
            "65" -> err = "0x02CA"
            "66" -> err = "0x02DF"
            "67" -> err = "0x0020"
            "68" -> err = "0x02F9"
            "73" -> err = "0x01B4"
            "80" -> err = "0x01B3"
            "81" -> err = "0x002F"
            "82" -> err = "0x0030"
            "83" -> err = "0x00A3"
            "84" -> err = "0x00A4"
            "85" -> err = "0x0031"
            "86" -> err = "0x0032"
            "87" -> err = "0x0033"
            "88" -> err = "0x0034"
            "89" -> err = "0x02EF"
            "90" -> err = "0x02E6"
            "91" -> err = "0x032C"
            "92" -> err = "0x02CB"
            "93" -> err = "0x00A0"
            "94" -> err = "0x009F"
            "95" -> err = "0x0028"
            "96" -> err = "0x032E"
            "97" -> err = "0x02DE"
            "98" -> err = "0x0001"
            "99" -> err = "0x0028"

            "100" -> err = "0x02C3"
            "101" -> err = "0x02DB"
            "102" -> err = "0x032C"
            "103" -> err = "0x02C2"
            "104" -> err = "0x02EF"
            "105" -> err = "0x02EB"
            "106" -> err = "0x02EB"
            "107" -> err = "0x02EB"
            "108" -> err = "0x030E"

            "109" -> err = "0x02EF"
            "110" -> err = "0x009B"
            "111" -> err = "0x009D"
            "112" -> err = "0x009D"
            "113" -> err = "0x009D"

            "114" -> err = "0x0006"
            "115" -> err = "0x0007"
            "116" -> err = "0x002A"
            "117" -> err = "0x031E"
            "118" -> err = "0x02F4"
            "119" -> err = "0x0311"
            "120" -> err = "0x0312"
            "121" -> err = "0x02EB"
            "122" -> err = "0x031A"
            "123" -> err = "0x02CC"
            "126" -> err = "0x02E8"
            "127" -> err = "0x02FA"
            "128" -> err = "0x02CC"
            "129" -> err = "0x02E6"
            "130" -> err = "0x02DC"
            "131" -> err = "0x02D4"
            "132" -> err = "0x02DF"
            "134" -> err = "0x02FD"
            "136" -> err = "0x02C1"
            "137" -> err = "0x02EB"
            "139" -> err = "0x02FD"
            "140" -> err = "0x02FD"

            "141" -> err = "0x01B3"
            "142" -> err = "0x01B3"
            "145" -> err = "0x0013"
            "146" -> err = "0x032D"

        }
        // Hands the chosen hex text and a length of 2 to string2Bytes, the same width as
        // failReason's MagicField size. Every branch goes through this one call, the default
        // included; for key 17 the text passed is 0x0310.
        return DataFormatUtils.string2Bytes(err, 2)
    }

}
