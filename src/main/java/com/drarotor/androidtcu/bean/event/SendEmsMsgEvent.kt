/*
 * Pairs an integer code with a text message, both reassignable after construction.
 */
package com.drarotor.androidtcu.bean.event

data class SendEmsMsgEvent(var code: Int, var msg: String)
