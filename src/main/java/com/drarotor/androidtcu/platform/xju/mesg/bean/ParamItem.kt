package com.drarotor.androidtcu.platform.xju.mesg.bean

/**
 * 单项参数
 */
data class ParamItem(
    val paramId: Int,           // 参数 ID
    val value: ByteArray        // 参数值
)
