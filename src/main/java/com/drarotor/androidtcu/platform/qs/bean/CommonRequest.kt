/*
 * Request envelope holding operator ID, data, timestamp, sequence and province code; Sig is
 * mutable and defaults to empty.
 */
package com.drarotor.androidtcu.platform.qs.bean

data class
CommonRequest(
 val OperatorID:String,
 val Data:String,
 val TimeStamp:String,
 val Seq:String,
 var Sig:String="",
 val province_code:String,
)
