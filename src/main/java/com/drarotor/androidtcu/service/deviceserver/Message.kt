/*
 * Holds sn, type, a ByteBuf payload and an encrypt flag that defaults to false.
 */
package com.drarotor.androidtcu.service.deviceserver

import io.netty.buffer.ByteBuf

data class Message(val sn: Int, val type:Int, val data: ByteBuf, val encrypt: Boolean = false)
