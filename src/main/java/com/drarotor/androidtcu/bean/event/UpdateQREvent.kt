package com.drarotor.androidtcu.bean.event

/**
 * Code is mutable and defaults to 0 when the sender omits it.
 */
data class UpdateQREvent(var code: Int = 0)
