package com.drarotor.androidtcu.bean.event

/**
 * Description: 卡结果处理
 */
data class ResultCardEvent(var code: String, var type: Int, var msg: String, var cardNo: String = "")
