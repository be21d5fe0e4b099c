package com.drarotor.androidtcu.bean.event

/**
 * Every field is mutable and defaults to 0 (info to null) when the sender omits it.
 */
data class UpdateQREvent(var code: Int = 0, var message: Int = 0, var info: Int? = null)
