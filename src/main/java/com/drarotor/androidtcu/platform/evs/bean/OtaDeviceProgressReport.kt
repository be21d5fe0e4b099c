/*
 * Carries one upgrade-progress report made of a message id, a step, a description and a module,
 * and printValues renders it as labelled lines with 空 for empty strings. OtaDeviceUpgradePush
 * builds these reports, taking the step from an integer code.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * OTA升级-上报固件升级进度
 */
data class OtaDeviceProgressReport(
    val id: String, // 消息ID
    val params: Params
) : BaseData(){

    data class Params(
        val step: String, // 升级进度
        val desc: String, // 上报升级状态的详细描述
        val module: String? = "default" // 模块名称
    )
    override fun printValues(): String {
        return buildString {
            appendLine("上报固件升级进度 ===")
            appendLine("消息ID: ${id.ifEmpty { "空" }}")
            // step is text; updateProgressReport fills it with an integer's decimal form, e.g. -1
            // becomes "-1".
            appendLine("升级进度(step): ${params.step.ifEmpty { "空" }}")
            appendLine("描述(desc): ${params.desc.ifEmpty { "空" }}")
            appendLine("模块(module): ${params.module ?: "default"}")
        }
    }
}
