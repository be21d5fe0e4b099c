package com.drarotor.androidtcu.platform.ykc.event

/**
 * Remote start with a stop policy: startMode 1 amount, 2 SOC, 3 energy; limitData is the policy
 * value as text. gunIndex is 1-based.
 */
data class YkcRemoteStartEventEx(
    val gunIndex: Int,
    val orderNo: String,
    val limitData: String,
    val startMode: Int,
    val logicCardNo: String
)
