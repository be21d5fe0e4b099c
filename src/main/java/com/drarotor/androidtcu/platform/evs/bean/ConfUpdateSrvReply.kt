/*
 * Carries the platform device-configuration reply, nesting its result code inside Params, and
 * renders it as multi-line text through printValues.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 平台设备配置应答体
 */
data class ConfUpdateSrvReply(
    // 响应码
    val code: Int,
    // 消息ID
    val id: String,
    // 参数数据
    val data: Params
) : BaseData() {

    // 嵌套的 params 数据类
    data class Params(
        // 结果
        val resCode: Int
    )

    override fun printValues(): String {
        val resultText = "结果: ${data.resCode}\n"
        val codeText = "响应码: $code\n"
        val idText = "消息ID: $id\n"

        /**
         * The result line comes first, then the response code and the ID.
         */
        return "配置更新响应出参 ===\n" +
                resultText +
                codeText +
                idText
    }
}
