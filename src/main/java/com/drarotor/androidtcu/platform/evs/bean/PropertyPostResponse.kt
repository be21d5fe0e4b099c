/*
 * Holds the platform's reply to a property post and renders it as labeled lines through
 * printValues; data defaults to an empty map, and blank strings print a placeholder.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

data class PropertyPostResponse(
    val code: Int,
    val data: Map<String, Any> = emptyMap(),
    val id: String,
    val message: String,
    val method: String,
    val version: String
) : BaseData() {
    override fun printValues(): String {
        return buildString {
            append("平台请求相应 ===\n")
            append("请求方法: ${method.ifEmpty { "空" }}\n")
            append("请求ID: ${id.ifEmpty { "空" }}\n")
            append("协议版本: ${version.ifEmpty { "空" }}\n")
            append("返回码(code): $code\n")
            append("返回消息(message): ${message.ifEmpty { "空" }}\n")
            // An empty map prints the placeholder; otherwise Map.toString is used, so a map with
            // key a and value 1 prints as {a=1}.
            append("数据(data): ${data.ifEmpty { "空" }}\n")
        }
    }
}
