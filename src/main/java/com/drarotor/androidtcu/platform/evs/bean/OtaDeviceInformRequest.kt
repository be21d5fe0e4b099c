/*
 * Holds the firmware-version report: a message id plus a version and an optional module, and
 * printValues turns them into labelled lines where an empty string prints as 空.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * OTA推送-上报固件版本
 */
data class OtaDeviceInformRequest(
    val id: String, // 消息ID
    val params: Params
) : BaseData() {

    data class Params(
        val version: String, // 软件版本号
        val module: String? = "default" // 模块名称 (可选)
    )
    override fun printValues(): String {
        return buildString {
            appendLine("上报固件版本 ===")
            appendLine("消息ID: ${id.ifEmpty { "空" }}")
            appendLine("固件版本(version): ${params.version.ifEmpty { "空" }}")
            // module can still be null if null is passed explicitly, so the print falls back to
            // the same "default" text.
            appendLine("模块(module): ${params.module ?: "default"}")
        }
    }
}
