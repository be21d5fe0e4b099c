/*
 * Holds one real-time charging-pile report and renders it as a multi-line text dump through
 * printValues. printValues writes the scalar header fields, then the indexed data0 list, six maps
 * through printMap, the info list, the error map and, if set, taskId. Values pass through
 * formatValue, which hex-encodes byte arrays with DataFormatUtils and flattens nested lists
 * through formatList.
 */
package com.drarotor.androidtcu.platform.ailuo.bean

import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 实时数据
 */
data class RealTimeDataReport(
    // 设备品类
    val deviceType: Int = 4,

    val gatewayType: Int = 4,//网关品类

    val deviceModel: Int = 801,

    val deviceName: String = "",  // 设备名称（模组 SN）
    val deviceSn: String = "", //充电桩SN
    val gunNum: Int,//充电枪 数量

    val tsTimeStamp: Long = 0L, //数据时间戳（毫秒级）
    val tsDateTime: Long = 0L, //设备本地时间
    val data0: List<Any?>? = null,//实时数据
    val gunData: Map<Any, Any?>? = null,//枪数据
    val orderData: Map<Any, Any?>? = null,
    val info: List<Any?>? = null, //设备基础信息
    val error: Map<Any, Any?>? = null, // 设备告警信息
    val bmsHandShakeData: Map<Any, Any?>? = null,
    val bmConfigData: Map<Any, Any?>? = null,
    val bmsChargeData: Map<Any, Any?>? = null,
    val bmsChargeCompletedData: Map<Any, Any?>? = null,
    var taskId: Long? = null
) : BaseData() {
    override fun printValues(): String {
        val builder = StringBuilder()

        builder.appendLine("===== 实时数据上报 =====")
        builder.appendLine("设备品类: $deviceType")
        builder.appendLine("网关品类: $gatewayType")
        builder.appendLine("设备型号: $deviceModel")
        builder.appendLine("设备名称（模组 SN）: $deviceName")
        builder.appendLine("充电桩 SN: $deviceSn")
        builder.appendLine("充电枪 数量: $gunNum")
        builder.appendLine("数据时间戳（毫秒级）: $tsTimeStamp")
        builder.appendLine("设备本地时间: $tsDateTime")
        builder.appendLine("实时数据:")
        // Only a null list prints the placeholder; an empty list leaves the heading with no
        // entries, because the loop yields Unit and the elvis branch is skipped.
        data0?.let {
            for ((index, item) in it.withIndex()) {
                builder.appendLine("  [$index] -> ${formatValue(item)}")
            }
        } ?: builder.appendLine("  无实时数据")

        // Sections are appended in this fixed order, so the output layout depends on the order of
        // these calls.
        printMap(builder,"枪数据",gunData)
        printMap(builder,"订单数据",orderData)
        printMap(builder,"BMS 握手数据",bmsHandShakeData)
        printMap(builder,"充电配置数据",bmConfigData)
        printMap(builder,"充电阶段数据",bmsChargeData)
        printMap(builder,"充电完成数据",bmsChargeCompletedData)
        builder.appendLine("设备基础信息:")
        info?.let {
            for ((index, item) in it.withIndex()) {
                builder.appendLine("  [$index] -> ${formatValue(item)}")
            }
        } ?: builder.appendLine("  无设备基础信息")

        printMap(builder,"设备告警信息",error)
        taskId?.let {
            builder.append(" 任务 ID: $it\n")
        }

        return builder.toString()
    }

    private fun printMap(
        builder: StringBuilder,
        name: String,
        mapData: Map<Any, Any?>?
    ) {
        // The leading newline puts a blank line before each map section.
        builder.appendLine("\n $name:")
        // As with the lists, only a null map prints the placeholder, and an empty map prints just
        // the heading.
        mapData?.forEach { (key, value) ->
            when (value) {
                is List<*> -> {
                    builder.appendLine("  枪号 $key -> 数据: ${formatList(value.filterNotNull())}")
                }

                else -> {
                    builder.appendLine("  枪数量 $key -> 数据: ${formatValue(value)}")
                }
            }
        } ?: builder.appendLine("  无 $name")
    }


    fun formatList(valueList: List<Any>): String {
        return valueList.joinToString(", ") { formatValue(it) }
    }

    fun formatValue(value: Any?): String {
        // A Byte prints as signed decimal, so 0xFF appears as -1, and a null value falls to the
        // else branch and prints "null".
        return when (value) {
            is Byte -> value.toString()
            is ByteArray -> DataFormatUtils.bytesToHexString(value)
            is List<*> -> formatList(value.filterNotNull()) // 递归处理嵌套的 List
            else -> value.toString()
        }
    }

}
