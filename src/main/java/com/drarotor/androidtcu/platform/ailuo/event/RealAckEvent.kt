package com.drarotor.androidtcu.platform.ailuo.event

/**
 * 实时数据上传回复类型（info、link、order+流水号）
 */
data class RealAckEvent(val type: String)
