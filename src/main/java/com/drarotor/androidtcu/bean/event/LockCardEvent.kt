package com.drarotor.androidtcu.bean.event

/**
 * 离线充电，平台下发的信息事件
 * @param  money 充电金额
 * @param  price 电价
 *   LockCardEvent(0,money,price) "0" 成功
 *   LockCardEvent(1,money,price) "1" 失败
 */
data class LockCardEvent(var code: Int, var money: String, var price: String)
