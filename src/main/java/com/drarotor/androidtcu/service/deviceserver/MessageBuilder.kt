package com.drarotor.androidtcu.service.deviceserver

import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicInteger

/**
 * Builds the tunnel messages the device sends. Plain stand-in: the vendor's message set is not
 * known, so only the proxy data message the callers use is built (session id, a 0 byte, data).
 */
object MessageBuilder {
    const val TYPE_HTTP_DATA = 0x20

    private val sn = AtomicInteger()

    fun httpData(sessionId: String, data: ByteBuf): Message {
        val id = sessionId.toByteArray(StandardCharsets.UTF_8)
        val payload = Unpooled.wrappedBuffer(Unpooled.wrappedBuffer(id), Unpooled.wrappedBuffer(byteArrayOf(0)), data)
        return Message(sn.incrementAndGet() and 0xFFFF, TYPE_HTTP_DATA, payload, true)
    }
}
