/*
 * Carries one finished charging transaction and turns it into readable text. printValues walks
 * every property in constructor order, emitting one labelled line each, and hands two integer
 * codes to mapTimeDivType and mapStopReason for their labels. getStopReason is a separate lookup
 * from a device stop-reason string to an integer code. It reads and writes no property, so it only
 * affects the record if a caller stores its result. Energy and money fields are plain integers,
 * printed without scaling or units.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * As a data class, equals, hashCode, toString and copy cover all 29 constructor properties. reason
 * is the only var, so changing it alters the equality and hash code of an instance already used as
 * a map key or set element.
 */
data class OrderUpdateEvent(
    // 充电枪编号
    val gunNo: Int,

    // 平台交易流水号
    val preTradeNo: String,

    // 设备交易流水号
    val tradeNo: String,

    // 车辆唯一识别码
    val vinCode: String,

    // 计量计费类型
    val timeDivType: Int, // 10计费 11计量 12无计量计费

    // 开始充电时间
    val chargeStartTime: String,

    // 结束充电时间
    val chargeEndTime: String,

    // 启动时 SOC
    val startSoc: Int,

    // 停止时 SOC
    val endSoc: Int,

    // 停止充电原因
    var reason: Int,

    // 电费模型编号
    val eleModelId: String,

    // 服务费模型编号
    val serModelId: String,

    // 电表总起示值
    val sumStart: String,

    // 电表总止示值
    val sumEnd: String,

    // 总电量
    val totalElect: Int,

    // 尖电量
    val sharpElect: Int,

    // 峰电量
    val peakElect: Int,

    // 平电量
    val flatElect: Int,

    // 谷电量
    val valleyElect: Int,

    // 总电费
    val totalPowerCost: Int,

    // 总服务费
    val totalServCost: Int,

    // 尖电费
    val sharpPowerCost: Int,

    // 峰电费
    val peakPowerCost: Int,

    // 平电费
    val flatPowerCost: Int,

    // 谷电费
    val valleyPowerCost: Int,

    // 尖服务费
    val sharpServCost: Int,

    // 峰服务费
    val peakServCost: Int,

    // 平服务费
    val flatServCost: Int,

    // 谷服务费
    val valleyServCost: Int
) : BaseData() {
    /**
     * Overrides the BaseData hook by building one string per property and joining them, with no
     * separator beyond each piece's own trailing newline.
     */
    override fun printValues(): String {
        val gunNoStr = "充电枪编号: $gunNo\n"
        val preTradeNoStr = "平台交易流水号: $preTradeNo\n"
        val tradeNoStr = "设备交易流水号: $tradeNo\n"
        val vinCodeStr = "车辆唯一识别码: $vinCode\n"
        // Only codes 10, 11 and 12 get labels; any other value, such as 0, prints as 未知 instead of
        // failing.
        val timeDivTypeStr = "计量计费类型: ${mapTimeDivType(timeDivType)}\n"
        val chargeStartTimeStr = "开始充电时间: $chargeStartTime\n"
        val chargeEndTimeStr = "结束充电时间: $chargeEndTime\n"
        // The % sign is appended as text and the value is not checked to lie within 0 to 100. For
        // example, endSoc 85 prints "停止时 SOC: 85%".
        val startSocStr = "启动时 SOC: $startSoc%\n"
        val endSocStr = "停止时 SOC: $endSoc%\n"
        // Only codes 10 to 14 have labels here, so a reason of 5025 prints 未知原因.
        val reasonStr = "停止充电原因: ${mapStopReason(reason)}\n"
        val eleModelIdStr = "电费模型编号: $eleModelId\n"
        val serModelIdStr = "服务费模型编号: $serModelId\n"
        // Meter readings are strings and are printed verbatim. Nothing here computes sumEnd minus
        // sumStart or compares it with totalElect.
        val sumStartStr = "电表总起示值: $sumStart\n"
        val sumEndStr = "电表总止示值: $sumEnd\n"
        // Energy and cost integers print raw, with no decimal point or unit, so the reader must
        // know any scaling.
        val totalElectStr = "总电量: $totalElect\n"
        val sharpElectStr = "尖电量: $sharpElect\n"
        val peakElectStr = "峰电量: $peakElect\n"
        val flatElectStr = "平电量: $flatElect\n"
        val valleyElectStr = "谷电量: $valleyElect\n"
        val totalPowerCostStr = "总电费: $totalPowerCost\n"
        val totalServCostStr = "总服务费: $totalServCost\n"
        val sharpPowerCostStr = "尖电费: $sharpPowerCost\n"
        val peakPowerCostStr = "峰电费: $peakPowerCost\n"
        val flatPowerCostStr = "平电费: $flatPowerCost\n"
        val valleyPowerCostStr = "谷电费: $valleyPowerCost\n"
        val sharpServCostStr = "尖服务费: $sharpServCost\n"
        val peakServCostStr = "峰服务费: $peakServCost\n"
        val flatServCostStr = "平服务费: $flatServCost\n"
        val valleyServCostStr = "谷服务费: $valleyServCost\n"

        // The header comes first and every field line already ends in a newline. The result
        // therefore has the header plus 29 lines in constructor order, and ends with a newline.
        return "交易记录上传事件 ===\n" +
                gunNoStr + preTradeNoStr + tradeNoStr + vinCodeStr + timeDivTypeStr +
                chargeStartTimeStr + chargeEndTimeStr + startSocStr + endSocStr +
                reasonStr + eleModelIdStr + serModelIdStr + sumStartStr +
                sumEndStr + totalElectStr + sharpElectStr + peakElectStr +
                flatElectStr + valleyElectStr + totalPowerCostStr + totalServCostStr +
                sharpPowerCostStr + peakPowerCostStr + flatPowerCostStr + valleyPowerCostStr +
                sharpServCostStr + peakServCostStr + flatServCostStr + valleyServCostStr
    }


    // 将设备上报的停止原因码转换为对应的原因码，未知原因码返回 0
    fun getStopReason(stopReason: String):Int{
        // Matching is exact on the whole string, so "04" or " 4" fall to else. Several inputs
        // share one result; for example, "1", "2" and "3" all give "1000". A few pass through
        // unchanged ("9", "12", "138"). Gaps in the list, such as "5", "6", "30" or "40", also
        // reach else.
        val reason =   when(stopReason) {
            "0" -> { "4008" }
            "1" -> { "1000" }
            "2" -> { "1000" }
            "3" -> { "1000" }
            "4" -> { "5025" }
            "7" -> { "3057" }
            "8" -> { "5024" }
            "9" -> { "9" }
            "10" -> { "4010" }
            "11" -> { "4021" }
            "12" -> { "12" }
            "13" -> { "1001" }
            "14" -> { "5011" }
            "15" -> { "5011" }
            "16" -> { "5008" }
            "17" -> { "4021" }
            "18" -> { "5004" }
            "19" -> { "5005" }
            "20" -> { "5024" }
            "21" -> { "5024" }
            "22" -> { "5019" }
            "23" -> { "3057" }
            "24" -> { "5019" }
            "25" -> { "5014" }
            "26" -> { "5027" }
            "27" -> { "5029" }
            "28" -> { "5029" }
            "29" -> { "3069" }
            "31" -> { "3049" }
            "32" -> { "3049" }
            "33" -> { "3051" }
            "34" ->  { "4009" }
            "35" -> { "4009" }
            "36" -> { "4009" }
            "37" -> { "4010" }
            "38" ->{ "4012" }
            "39" -> { "4010" }
            "41" ->  { "3065" }
            "42" -> { "3085" }
            "43" -> { "3044" }
            "44" ->  { "3039" }
            "45" ->  { "3039" }
            "46" -> { "5034" }
            "47" -> { "4005" }
            "48" -> { "1011" }
            "49" -> { "3043" }
            "50" -> { "3043" }
            "51" -> { "3050" }
            "52" ->  { "3050" }
            "53" -> { "3050" }
            "54" -> { "3050" }
            "55" -> { "3033" }
            "56" -> { "3084" }
            "57" ->  { "3046" }
            "58" ->  { "3032" }
            "59" -> { "3038" }
            "60" -> { "3046" }
            "61" ->  { "3046" }
            "62" -> { "3073" }
            "64" -> { "3052" }
            "65" -> { "3053" }
            "66" ->  { "4013" }
            "67" ->  { "5001" }
            "68" -> { "3046" }
            "69" ->  { "1005" }
            "70" ->  { "1004" }
            "71" ->  { "1003" }
            "72" ->  { "1005" }
            "73" ->  { "1002" }
            "74" ->  { "1006" }
            "75" ->  { "3070" }
            "76" ->  { "3071" }
            "77" -> { "3056" }
            "78" ->   { "3056" }
            "79" -> { "3056" }
            "81" ->   { "3030" }
            "82" -> {  "5019" }
            "83" ->   { "5020" }
            "84" ->   { "5021" }
            "85" ->   { "5022" }
            "86" ->   { "5023" }
            "87" ->  { "5024" }
            "88" ->  { "5025" }
            "89" ->  {"5026" }
            "90" ->  { "3046" }
            "91" ->  {"3034" }
            "92" ->  {"3038" }
            "93" -> { "3054" }
            "94"  -> { "3056" }
            "95"  -> { "5009" }
            "96"  -> { "5026" }
            "97"  -> { "3040" }
            "98"  -> { "4008" }
            "99"  -> { "5001" }
            "100" -> { "1010" }
            "101" -> {"3033" }
            "102" -> {"3038"}
            "103" -> {"4008"}
            "104" -> {"3032"}
            "105" -> {"3052"}
            "106" -> {"3052"}
            "107" -> {"3052"}
            "108" -> {"3052"}
            "109" -> { "3085" }
            "110" -> {"4014"}
            "111" -> { "5011" }
            "112" ->  { "5011" }
            "113" ->  { "5002" }
            "114" ->  { "5006" }
            "115" -> { "5007" }
            "116" -> { "3030" }
            "117" -> { "3050" }
            "118" -> { "3030" }
            "119" -> { "3030" }
            "120" -> { "4008" }
            "121" -> { "4008" }
            "122" -> { "3046" }
            "123" -> { "3055" }
            "124" -> { "3055" }
            "125" -> { "3070" }
            "126" -> { "3038" }
            "127" -> { "3074" }
            "128" -> { "3055" }
            "129" -> { "3035" }
            "130" -> { "3085" }
            "131" -> { "3065" }
            "132" -> { "4001" }
            "133" -> { "3030" }
            "134" -> { "3052" }
            "135" ->  { "3052" }
            "136" -> { "3031" }
            "137" -> { "3052" }
            "138" -> { "138" }
            "139" -> { "3052" }
            "140" -> { "5038" }
            "141" -> { "3056" }
            "142" -> { "3070" }
            "143" ->  { "3030" }
            "144" ->  { "3030" }
            "145" -> { "5002" }
            "146" -> { "5038" }
            "153" ->{"3045"}
            else -> { "0000" }
        }

        // Every branch yields a digit-only literal, so toInt cannot throw here. "0000" becomes 0
        // while "0" becomes 4008, and no listed input maps to zero. A result of 0 therefore means
        // only that the input was not in the table.
        return reason.toInt()
    }

    /**
     * Labels only codes 10 through 14. Of the values getStopReason can return, only 12 falls in
     * this range.
     */
    fun mapStopReason(reason: Int): String {
        return when (reason) {
            10 -> "用户主动停止"
            11 -> "余额不足"
            12 -> "预付金额消费完毕"
            13 -> "平台监测充电异常停机"
            14 -> "充电枪未在充电中"
            else -> "未知原因"
        }

    }

    /**
     * Uses the same three codes as the trailing note on timeDivType. Unlisted values yield 未知
     * rather than an exception.
     */
    fun mapTimeDivType(type: Int): String {
        return when (type) {
            10 -> "计费"
            11 -> "计量"
            12 -> "无计量计费"
            else -> "未知"
        }
    }
}
