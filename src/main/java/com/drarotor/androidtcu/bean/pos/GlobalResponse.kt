package com.drarotor.androidtcu.bean.pos

/**
 * The POS terminal's JSON answer to a GlobalRequest; transIndexCode is the terminal's reference of
 * the transaction. POSService keeps toString() as the transaction's host data.
 */
data class GlobalResponse(
    var transIndexCode: String = ""
)
