/*
 * Carries a meter setup as a JSON body: lists of meter addresses and protocols, the shared serial
 * baud rate and parity, and the input/output expansion board's address, protocol and input channel
 * count.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * Only measurementCheck has a default, so Kotlin callers must pass every other field.
 */
data class MeterBody(
    @SerializedName("addr")
    var addr: MutableList<String>,  // 表地址
    @SerializedName("protocol")
    var protocol: MutableList<Int>,  // 表协议
    @SerializedName("baudrate")
    var baudrate: Int,
    @SerializedName("parity")
    var parity: Int,
    @SerializedName("inputAddr")
    var inputAddr: String,  // 输入输出扩展板的地址
    @SerializedName("inputProtocol")
    var inputProtocol: Int,  // 输入输出扩展板的协议
    @SerializedName("inputCt")
    var inputCt: Int,  // 输入扩展板的路数
    @SerializedName("measurementCheck")
    var measurementCheck: Boolean = false  // 使能测量参数校正

)
