/*
 * Pairs an integer code with a text message; it has the same shape as SendEmsMsgEvent.
 */
package com.drarotor.androidtcu.bean.event

data class SendMsgEvent(var code: Int, var msg: String)
