/*
 * Holds one charging or discharging record as fixed-width byte fields, and each MagicField
 * annotation gives a field's order and byte size; the sizes add up to 392 bytes. The class extends
 * BaseMagic and overrides printValues to render the record as labelled text lines. Those lines
 * convert the raw bytes through DataFormatUtils and through the description helpers below.
 * getPeriodPowerList splits the 192-byte periodPowers block into 48 readings. Two standalone
 * helpers turn a start mode and an internal stop reason into the platform's string codes.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * With the defaults, gunType and startType are 1, every other field is zero, and each array
 * already has its annotated length.
 */
class ChargeRecordRequest (

    @MagicField(order = 1,size = 2)
    var reserved1:ByteArray = ByteArray(2),

    @MagicField(order = 2,size = 2) // 0-充电,1-放电
    var chargeType:ByteArray = ByteArray(2),

    @MagicField(order = 3,size = 32)
    var pileNo:ByteArray = ByteArray(32),

    @MagicField(order = 4,size = 1) // 1-直流,2-交流
    var gunType:Byte = 1,

    @MagicField(order = 5,size = 1)
    var gunNo:Byte = 1,

    @MagicField(order = 6,size = 32)
    var orderNo:ByteArray = ByteArray(32),

    @MagicField(order = 7,size = 8)
    var startTime:ByteArray = ByteArray(8),

    @MagicField(order = 8,size = 8)
    var endTime:ByteArray = ByteArray(8),

    @MagicField(order = 9,size = 4)
    var chargeSeconds:ByteArray = ByteArray(4),

    @MagicField(order = 10,size = 1)
    var startSoc:Byte = 0,

    @MagicField(order = 11,size = 1)
    var endSoc:Byte = 0,

    @MagicField(order = 12 , size = 4) // 充电结束原因码
    var stopReason: ByteArray = ByteArray(4),

    @MagicField(order = 13,size = 4)
    var chargePower:ByteArray = ByteArray(4),

    @MagicField(order = 14,size = 8)
    var startMeter:ByteArray = ByteArray(8),

    @MagicField(order = 15,size = 8)
    var endMeter:ByteArray = ByteArray(8),

    @MagicField(order = 16,size = 4)
    var totalMoney:ByteArray = ByteArray(4),

    @MagicField(order = 17,size = 4)
    var noCardStop:ByteArray = ByteArray(4),

    @MagicField(order = 18,size = 4)
    var beforeBalance:ByteArray = ByteArray(4),

    @MagicField(order = 19,size = 4)
    var afterBalance:ByteArray = ByteArray(4),

    @MagicField(order = 20,size = 4)
    var serviceMoney:ByteArray = ByteArray(4),

    @MagicField(order = 21,size = 1)
    var offlinePay:Byte = 0,

    @MagicField(order = 22,size = 1)
    var strategy:Byte = 0,

    @MagicField(order = 23,size = 4)
    var strategyParam:ByteArray = ByteArray(4),

    @MagicField(order = 24,size = 17)
    var vin:ByteArray = ByteArray(17),

    @MagicField(order = 25,size = 8)
    var plateNo:ByteArray = ByteArray(8),

    @MagicField(order = 26,size = 192)
    var periodPowers:ByteArray = ByteArray(192),

    @MagicField(order = 74,size = 1)
    var startType:Byte = 1,

    @MagicField(order = 75,size = 16)
    var cardNo:ByteArray = ByteArray(16),

    @MagicField(order = 76,size = 8)
    var dischargeStartMeter:ByteArray = ByteArray(8),

    @MagicField(order = 77,size = 8)
    var dischargeCurrentMeter:ByteArray = ByteArray(8)

):BaseMagic(){
    // Builds one line per shown field and then puts the header line in front. reserved1,
    // noCardStop, both balances, offlinePay, periodPowers and both discharge meters are not
    // printed.
    override fun printValues(): String {
        val sb = StringBuilder()

        sb.append("充放电类型: ${getChargeTypeDesc()}\n")
        sb.append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
        sb.append("枪类型: ${getGunTypeDesc()}\n")
        // Masking with 0xFF reads the signed Byte as 0..255, so a stored byte of -56 prints as 200
        // rather than as a negative number.
        sb.append("枪口: ${gunNo.toInt() and 0xFF}\n")
        sb.append("订单号: ${DataFormatUtils.byteToAsciiString(orderNo)}\n")
        sb.append("开始时间: ${DataFormatUtils.bcdToTime(startTime)}\n")
        sb.append("结束时间: ${DataFormatUtils.bcdToTime(endTime)}\n")
        sb.append("充电时长: ${DataFormatUtils.byteArrayToIntLE(chargeSeconds)}秒\n")
        sb.append("开始SOC: ${startSoc.toInt() and 0xFF}%\n")
        sb.append("结束SOC: ${endSoc.toInt() and 0xFF}%\n")
        // The stop reason is printed as the ASCII text of its 4 bytes; mapToXjuErrorCode below
        // returns four-character codes, which is the same width as this field.
        sb.append("结束原因: ${DataFormatUtils.byteToAsciiString(stopReason)}\n")
        // Energy and meter values pass scale 3 and money values pass scale 2. These match the
        // factors getStrategyParamDesc divides by: 1000 for kWh and 100 for yuan.
        sb.append("本次电量: ${DataFormatUtils.byteArrayToDoubleData(chargePower, 3)}kWh\n")
        sb.append("开始电表: ${DataFormatUtils.byteArrayToDoubleData(startMeter, 3)}kWh\n")
        sb.append("结束电表: ${DataFormatUtils.byteArrayToDoubleData(endMeter, 3)}kWh\n")
        sb.append("总金额: ${DataFormatUtils.byteArrayToDoubleData(totalMoney, 2)}元\n")
        sb.append("服务费: ${DataFormatUtils.byteArrayToDoubleData(serviceMoney, 2)}元\n")
        sb.append("充电策略: ${getStrategyDesc()}\n")
        sb.append("策略参数: ${getStrategyParamDesc()}\n")
        sb.append("VIN: ${DataFormatUtils.byteToAsciiString(vin)}\n")
        sb.append("车牌号: ${DataFormatUtils.byteToAsciiString(plateNo)}\n")
        sb.append("启动方式: ${getStartTypeDesc()}\n")
        sb.append("卡号: ${DataFormatUtils.byteToAsciiString(cardNo)}\n")
        return "最新充电记录(CODE202)===\n"+sb.toString()
    }

    // Walks the 48 four-byte slots of periodPowers in order, where slot i covers bytes i*4 until
    // i*4+4; the last slot, i = 47, reads bytes 188 to 191. The loop count is fixed, so the list
    // always has 48 entries, and a periodPowers shorter than 192 bytes makes copyOfRange throw.
    fun getPeriodPowerList(): List<Double> {
        val result = mutableListOf<Double>()
        for (i in 0 until 48) {
            val offset = i * 4
            val powerBytes = periodPowers.copyOfRange(offset, offset + 4)
            result.add(DataFormatUtils.byteArrayToDoubleData(powerBytes, 3))
        }
        return result
    }

    fun getChargeTypeDesc(): String {
        // chargeType spans two bytes, so it is decoded as an integer rather than masked like the
        // one-byte fields; only 0 and 1 get labels.
        return when (DataFormatUtils.byteArrayToIntLE(chargeType)) {
            0 -> "充电"
            1 -> "放电"
            else -> "未知"
        }
    }

    fun getGunTypeDesc(): String {
        // Uses the same 0xFF masking as gunNo, so only unsigned values 1 and 2 are labelled.
        return when (gunType.toInt() and 0xFF) {
            1 -> "直流"
            2 -> "交流"
            else -> "未知"
        }
    }

    fun getStartTypeDesc(): String {
        // Any value outside 0 to 3 falls to the unknown label.
        return when (startType.toInt() and 0xFF) {
            0 -> "本地刷卡"
            1 -> "后台启动"
            2 -> "管理员启动"
            3 -> "VIN启动"
            else -> "未知"
        }
    }

    // Uses the same strategy numbering that getStrategyParamDesc uses to pick its unit.
    fun getStrategyDesc(): String {
        return when (strategy.toInt() and 0xFF) {
            0 -> "充满为止"
            1 -> "时间控制"
            2 -> "金额控制"
            3 -> "电量控制"
            4 -> "SOC控制"
            else -> "未知"
        }
    }

    fun getStrategyParamDesc(): String {
        // The parameter is decoded once and its unit is chosen by strategy. With strategy 2, a
        // value of 1500 renders as 15.0元, and with strategy 3, a value of 2500 renders as 2.5kWh.
        // An unlisted strategy prints the bare integer.
        val paramValue = DataFormatUtils.byteArrayToIntLE(strategyParam)
        return when (strategy.toInt() and 0xFF) {
            0 -> "无"
            1 -> "${paramValue}秒"
            2 -> "${paramValue / 100.0}元"
            3 -> "${paramValue / 1000.0}kWh"
            4 -> "${paramValue}%"
            else -> paramValue.toString()
        }
    }

    // Maps a start mode to a one-character code: 0, 1 and 2 keep their value and 4 becomes "3",
    // while every other input, including 3, returns "2".
    fun getStartType(startMode: Int): String {
        return when (startMode) {
            0 -> "0"
            1 -> "1"
            2 -> "2"
            4 -> "3"
            else -> "2"
        }
    }

    // 内部停止原因码映射为平台错误码
    fun mapToXjuErrorCode(internalCode: Int): String {
        // Several internal codes share one platform code; for example, 4, 51 and 52 all give
        // "3014". Any code not listed, such as 12, 123 or a negative value, falls to "301D".
        return when (internalCode) {
            0, 98 -> "4000"
            1, 25 -> "1000"
            2 -> "9012"
            3 -> "9013"
            4, 51, 52 -> "3014"
            5, 65, 138 -> "3017"
            6 -> "5033"
            7 -> "301B"
            8, 21, 87 -> "5017"
            9 -> "5011"
            10, 86 -> "5016"
            11, 44 -> "400E"
            13 -> "1003"
            14 -> "5042"
            15, 63 -> "100B"
            16 -> "304C"
            17 -> "4006"
            18 -> "5003"
            19 -> "5004"
            20 -> "1009"
            22, 82 -> "5012"
            23 -> "500A"
            24 -> "5001"
            26 -> "501A"
            27 -> "501C"
            28 -> "5010"
            29 -> "502D"
            30 -> "5008"
            31, 32 -> "3013"
            33 -> "3015"
            34 -> "3022"
            35 -> "4001"
            36 -> "4003"
            37 -> "4002"
            38 -> "4004"
            39 -> "600E"
            40, 108 -> "300B"
            41, 132 -> "302A"
            42, 109, 131 -> "3043"
            43 -> "600C"
            45 -> "3009"
            46, 80, 125, 142 -> "2008"
            47, 118 -> "400A"
            48 -> "502A"
            49 -> "301A"
            50 -> "300D"
            53 -> "3037"
            54, 112 -> "5009"
            55, 101 -> "3003"
            56 -> "400C"
            57 -> "3010"
            58 -> "304F"
            59 -> "9000"
            60 -> "300F"
            61 -> "300F"
            62 -> "302C"
            64, 106, 107, 122 -> "3016"
            66 -> "4005"
            67 -> "502B"
            68, 90, 110 -> "3012"
            69 -> "1002"
            70 -> "1006"
            71 -> "1005"
            72 -> "1007"
            73 -> "1004"
            74 -> "3001"
            75 -> "3030"
            76 -> "3030"
            77 -> "3032"
            78 -> "6015"
            79 -> "6016"
            81 -> "5021"
            83 -> "5013"
            84 -> "5014"
            85 -> "5015"
            88 -> "5018"
            89 -> "5019"
            91 -> "3004"
            92 -> "303F"
            93 -> "3018"
            94 -> "5007"
            95 -> "5043"
            96 -> "5034"
            97 -> "9001"
            99 -> "5000"
            100 -> "5028"
            102 -> "400C"
            103 -> "9000"
            104 -> "304F"
            105 -> "3010"
            111 -> "503F"
            113 -> "5040"
            114 -> "5041"
            115 -> "5005"
            116 -> "5006"
            117 -> "5038"
            119 -> "3028"
            120 -> "4011"
            121 -> "4012"
            124, 129, 139 -> "3041"
            126, 143, 146 -> "5024"
            127 -> "3044"
            128 -> "304A"
            130 -> "3004"
            133 -> "4005"
            134 -> "902E"
            135 -> "3033"
            136 -> "3019"
            137 -> "3001"
            140 -> "3019"
            141 -> "3032"
            144 -> "1004"
            145 -> "2003"
            147 -> "300A"
            148 -> "3034"
            149 -> "3034"
            else -> "301D"
        }
    }
}
