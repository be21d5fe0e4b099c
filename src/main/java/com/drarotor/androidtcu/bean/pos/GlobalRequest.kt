package com.drarotor.androidtcu.bean.pos

/**
 * The JSON request POSService sends to the POS terminal over the serial protocol (command 0x01).
 */
class GlobalRequest {
    var transType: String = ""
    var callerName: String = ""
    var transIndexCode: String = ""
    var currencyCode: String = ""
    var transAmount: String = ""
    var enableReceipt: Boolean = false

    companion object {
        const val Purchase = "Purchase"
    }
}
