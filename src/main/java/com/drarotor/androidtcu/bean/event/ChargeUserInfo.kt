/*
 * Carries a gun's account number, balance, order number and trade number as one Serializable
 * value.
 */
package com.drarotor.androidtcu.bean.event

import java.io.Serializable

/**
 * Only accountNo and accountMoney lack defaults, so every caller must supply both.
 */
data class ChargeUserInfo(
    var gunNo: Int = 1,
    var accountNo: String,
    var accountMoney: String,
    var orderNo: String = "",
    var tradeNo: String = ""
) : Serializable
