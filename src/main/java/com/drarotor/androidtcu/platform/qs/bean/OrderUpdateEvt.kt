/*
 * Holds one charging-transaction record for a gun: trade identifiers, timing, SOC, stop reason,
 * meter readings, and energy and cost split by tariff period. printValues turns every field into
 * one labelled line of text, and passes string fields through showOrEmpty so that blank values
 * show a placeholder. getStopReason maps a device stop-reason code string to the integer code used
 * for reporting. reason is the only var property, so it is the only value that can be replaced
 * after construction, for example with a result from getStopReason.
 */
package com.drarotor.androidtcu.platform.qs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * The topPeak and deepValley energy and cost fields default to 0.0. Because they sit between
 * required parameters, a positional call must still pass them; a call that leaves them out must
 * use named arguments for the parameters after them.
 */
data class OrderUpdateEvt(
    val gunNo: Int, // 充电枪编号
    val preTradeNo: String, // 设备交易流水号唯一
    val vinCode: String, // vin
    val timeDivType: Int, // 计时、计费类型 10 计费模式 11 计量模式 12 无计量计费
    val begin_start_time: String, // 开始时间
    val chargeStartTime: String, // 交易开始时间
    val chargeEndTime: String, // 交易结束时间
    val startSoc: Int, // 启动soc
    val endSoc: Int, // 停止soc
    var reason: Int, // 停止原因
    val eleModelId: String,
    val serModelId: String,
    val sumStart: String, // 电表总起示值
    val sumEnd: String, // 电表总止示值
    val totalElect: Double, // 总电量 单位Wh
    val sharpElect: Double, // 尖电量
    val topPeakElect: Double = 0.0, // 尖峰电量
    val peakElect: Double, // 峰电量
    val flatElect: Double, // 平电量
    val valleyElect: Double, // 谷电量
    val deepValleyElect: Double = 0.0, // 深谷电量
    val totalPowerCost: Double, // 总电费
    val totalServCost: Double, // 总服务费
    val sharpPowerCost: Double, // 尖电费
    val topPeakPowerCost: Double = 0.0, // 尖峰电费
    val peakPowerCost: Double, // 峰电费
    val flatPowerCost: Double, // 平电费
    val valleyPowerCost: Double, // 谷电费
    val deepValleyPowerCost: Double = 0.0, // 深谷电费
    val sharpServCost: Double, // 尖服务费
    val peakServCost: Double, // 峰服务费
    val topPeakServCost: Double = 0.0, // 尖峰服务费
    val flatServCost: Double, // 平服务费
    val valleyServCost: Double, // 谷服务费
    val deepValleyServCost: Double = 0.0, // 深谷服务费
    val push_time_stamp: String // 时间戳
) : BaseData() {

    /**
     * Builds the whole text in a single StringBuilder with a header line followed by one
     * "label(name): value" line per property, each ending in a newline. The result has no
     * separator after the last line.
     */
    override fun printValues(): String {
        return buildString {
            append("交易记录上传事件 ===\n")
            append("充电枪编号(gunNo): $gunNo\n")
            append("设备交易流水号(preTradeNo): ${showOrEmpty(preTradeNo)}\n")
            append("VIN(vinCode): ${showOrEmpty(vinCode)}\n")
            // Known billing modes get a label. Any other value keeps its raw number in the output,
            // so 13 prints as 未知(13).
            append("计量计费类型(timeDivType): ${
                when (timeDivType) {
                    10 -> "计费"
                    11 -> "计量"
                    12 -> "无计量计费"
                    else -> "未知($timeDivType)"
                }
            }\n")
            append("开始时间(begin_start_time): ${showOrEmpty(begin_start_time)}\n")
            append("开始充电时间(chargeStartTime): ${showOrEmpty(chargeStartTime)}\n")
            append("结束时间(chargeEndTime): ${showOrEmpty(chargeEndTime)}\n")
            // SOC values are printed as stored, with a percent sign appended, and are not
            // range-checked.
            append("启动SOC(startSoc): $startSoc%\n")
            append("停止SOC(endSoc): $endSoc%\n")
            // The stored integer is printed as it is. It is not passed through getStopReason here.
            append("停止充电原因(reason): $reason\n")
            append("电费模型编号(eleModelId): ${showOrEmpty(eleModelId)}\n")
            append("服务费模型编号(serModelId): ${showOrEmpty(serModelId)}\n")
            append("电表总起示值(sumStart): ${showOrEmpty(sumStart)}\n")
            append("电表总止示值(sumEnd): ${showOrEmpty(sumEnd)}\n")
            // Only totalElect is divided by 1000 before the kWh label. For example, 12500.0 prints
            // as 12.5 kWh. The period energies below are printed unscaled with the same label.
            append("总电量(totalElect): ${totalElect/1000} kWh\n")
            append("尖电量(sharpElect): $sharpElect kWh\n")
            append("尖峰电量(topPeakElect): $topPeakElect kWh\n")
            append("峰电量(peakElect): $peakElect kWh\n")
            append("平电量(flatElect): $flatElect kWh\n")
            append("谷电量(valleyElect): $valleyElect kWh\n")
            append("深谷电量(deepValleyElect): $deepValleyElect kWh\n")
            append("总电费(totalPowerCost): $totalPowerCost 元\n")
            append("总服务费(totalServCost): $totalServCost 元\n")
            append("尖电费(sharpPowerCost): $sharpPowerCost 元\n")
            append("尖峰电费(topPeakPowerCost): $topPeakPowerCost 元\n")
            append("峰电费(peakPowerCost): $peakPowerCost 元\n")
            append("平电费(flatPowerCost): $flatPowerCost 元\n")
            append("谷电费(valleyPowerCost): $valleyPowerCost 元\n")
            append("深谷电费(deepValleyPowerCost): $deepValleyPowerCost 元\n")
            // The service-fee lines print in the order sharp, top-peak, peak, which differs from
            // the order the parameters are declared in.
            append("尖服务费(sharpServCost): $sharpServCost 元\n")
            append("尖峰服务费(topPeakServCost): $topPeakServCost 元\n")
            append("峰服务费(peakServCost): $peakServCost 元\n")
            append("平服务费(flatServCost): $flatServCost 元\n")
            append("谷服务费(valleyServCost): $valleyServCost 元\n")
            append("深谷服务费(deepValleyServCost): $deepValleyServCost 元\n")
            // The timestamp string is shown verbatim and not parsed, so any format passes through.
            append("推送时间戳(push_time_stamp): ${showOrEmpty(push_time_stamp)}\n")
        }
    }

    // 将设备停止原因码映射为上报的停止原因码，未列出的原因码返回 0
    fun getStopReason(stopReason: String): Int {
        // Matches the exact input string with no trimming or numeric parsing, so " 4" or "04"
        // falls to the else branch. Several device codes share one output; for example, "1", "2"
        // and "3" all give "1000". A few codes pass through unchanged ("9", "12", "138"). Codes
        // with no branch, such as "5", "6", "30" or anything above "153", give "0000".
        val backValue = when(stopReason) {
            "0" -> "4008"
            "1" -> "1000"
            "2" -> "1000"
            "3" -> "1000"
            "4" -> "5025"
            "7" -> "3057"
            "8" -> "5024"
            "9" -> "9"
            "10" -> "4010"
            "11" -> "4021"
            "12" -> "12"
            "13" -> "1001"
            "14" -> "5011"
            "15" -> "5011"
            "16" -> "5008"
            "17" -> "4021"
            "18" -> "5004"
            "19" -> "5005"
            "20" -> "5024"
            "21" -> "5024"
            "22" -> "5019"
            "23" -> "3057"
            "24" -> "5019"
            "25" -> "5014"
            "26" -> "5027"
            "27" -> "5029"
            "28" -> "5029"
            "29" -> "3069"
            "31" -> "3049"
            "32" -> "3049"
            "33" -> "3051"
            "34" -> "4009"
            "35" -> "4009"
            "36" -> "4009"
            "37" -> "4010"
            "38" -> "4012"
            "39" -> "4010"
            "41" -> "3065"
            "42" -> "3085"
            "43" -> "3044"
            "44" -> "3039"
            "45" -> "3039"
            "46" -> "5034"
            "47" -> "4005"
            "48" -> "1011"
            "49" -> "3043"
            "50" -> "3043"
            "51" -> "3050"
            "52" -> "3050"
            "53" -> "3050"
            "54" -> "3050"
            "55" -> "3033"
            "56" -> "3084"
            "57" -> "3046"
            "58" -> "3032"
            "59" -> "3038"
            "60" -> "3046"
            "61" -> "3046"
            "62" -> "3073"
            "64" -> "3052"
            "65" -> "3053"
            "66" -> "4013"
            "67" -> "5001"
            "68" -> "3046"
            "69" -> "1005"
            "70" -> "1004"
            "71" -> "1003"
            "72" -> "1005"
            "73" -> "1002"
            "74" -> "1006"
            "75" -> "3070"
            "76" -> "3071"
            "77" -> "3056"
            "78" -> "3056"
            "79" -> "3056"
            "81" -> "3030"
            "82" -> "5019"
            "83" -> "5020"
            "84" -> "5021"
            "85" -> "5022"
            "86" -> "5023"
            "87" -> "5024"
            "88" -> "5025"
            "89" -> "5026"
            "90" -> "3046"
            "91" -> "3034"
            "92" -> "3038"
            "93" -> "3054"
            "94" -> "3056"
            "95" -> "5009"
            "96" -> "5026"
            "97" -> "3040"
            "98" -> "4008"
            "99" -> "5001"
            "100" -> "1010"
            "101" -> "3033"
            "102" -> "3038"
            "103" -> "4008"
            "104" -> "3032"
            "105" -> "3052"
            "106" -> "3052"
            "107" -> "3052"
            "108" -> "3052"
            "109" -> "3085"
            "110" -> "4014"
            "111" -> "5011"
            "112" -> "5011"
            "113" -> "5002"
            "114" -> "5006"
            "115" -> "5007"
            "116" -> "3030"
            "117" -> "3050"
            "118" -> "3030"
            "119" -> "3030"
            "120" -> "4008"
            "121" -> "4008"
            "122" -> "3046"
            "123" -> "3055"
            "124" -> "3055"
            "125" -> "3070"
            "126" -> "3038"
            "127" -> "3074"
            "128" -> "3055"
            "129" -> "3035"
            "130" -> "3085"
            "131" -> "3065"
            "132" -> "4001"
            "133" -> "3030"
            "134" -> "3052"
            "135" -> "3052"
            "136" -> "3031"
            "137" -> "3052"
            "138" -> "138"
            "139" -> "3052"
            "140" -> "5038"
            "141" -> "3056"
            "142" -> "3070"
            "143" -> "3030"
            "144" -> "3030"
            "145" -> "5002"
            "146" -> "5038"
            "153" -> "3045"
            else -> "0000"

        }
        // Every branch yields a string of digits, so toInt returns a number in every case shown.
        // "0000" becomes 0, and "4" becomes "5025" and then 5025.
        return backValue.toInt()
    }

    /**
     * Returns the 空 placeholder for null, empty or whitespace-only input. Any other value is
     * returned unchanged, and the null check smart-casts it to a non-null String.
     */
    fun showOrEmpty(value: String?): String =
        if (value.isNullOrBlank()) "空" else value

}
