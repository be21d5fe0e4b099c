package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * @property netType 网络类型
 * @property sigVal 网络信号等级
 * @property netId 网络运营商
 * @property acVolA A相采集电压
 * @property acCurA A相采集电流
 * @property acVolB B相采集电压
 * @property acCurB B相采集电流
 * @property acVolC C相采集电压
 * @property acCurC C相采集电流
 * @property caseTemp 设备内温度
 * @property inletTemp 入风口温度
 * @property outletTemp 出风口温度
 * @property elemodelId 电费模型编号
 * @property sermodelId 服务费模型编号
 */
data class DcDeReality(
    val netType: Int?,
    val sigVal: Int?,
    val netId: Int?,
    val acVolA: Int?,
    val acCurA: Int?,
    val acVolB: Int?,
    val acCurB: Int?,
    val acVolC: Int?,
    val acCurC: Int?,
    val caseTemp: Int?,
    val inletTemp: Int?,
    val outletTemp: Int?,
    val elemodelId: String?,
    val sermodelId: String?
) : BaseData() {
    /**
     * Always prints the header plus all fourteen fields, with "空" standing in for any missing
     * value, so absent readings remain visible in the log.
     */
    override fun printValues(): String {
        return buildString {
            appendLine("直流充电设备实时监测属性上送 ===")
            // Numeric fields fall back only on null, so a reading of 0 prints as "0", not "空".
            appendLine("网络类型(netType): ${netType ?: "空"}")
            appendLine("网络信号等级(sigVal): ${sigVal ?: "空"}")
            appendLine("网络运营商(netId): ${netId ?: "空"}")
            appendLine("A相采集电压(acVolA): ${acVolA ?: "空"}")
            appendLine("A相采集电流(acCurA): ${acCurA ?: "空"}")
            appendLine("B相采集电压(acVolB): ${acVolB ?: "空"}")
            appendLine("B相采集电流(acCurB): ${acCurB ?: "空"}")
            appendLine("C相采集电压(acVolC): ${acVolC ?: "空"}")
            appendLine("C相采集电流(acCurC): ${acCurC ?: "空"}")
            appendLine("设备内温度(caseTemp): ${caseTemp ?: "空"}")
            appendLine("入风口温度(inletTemp): ${inletTemp ?: "空"}")
            appendLine("出风口温度(outletTemp): ${outletTemp ?: "空"}")
            // A model id that is an empty string prints "空", the same as null, which the numeric
            // fields never do.
            appendLine("电费模型编号(elemodelId): ${elemodelId.takeIf { !it.isNullOrEmpty() } ?: "空"}")
            appendLine("服务费模型编号(sermodelId): ${sermodelId.takeIf { !it.isNullOrEmpty() } ?: "空"}")
        }
    }
}
