package com.drarotor.androidtcu.bean.event

/**
 * 订单交易号
 * @param  gunType 枪序号 0代表直流1枪及直流2枪，1枪1
 */
data class OrderNoEvent(var gunType: Int = 0, val orderNo: String)
