/*
 * Carries an integer code and raw bytes; the generated equals compares the array by reference.
 */
package com.drarotor.androidtcu.bean.event

data class SendByteMsgEvent(var code: Int, var data: ByteArray)
