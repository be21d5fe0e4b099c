package com.drarotor.androidtcu.service.deviceserver

import com.google.gson.Gson
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicInteger

/**
 * Builds the messages the device sends on the device-server tunnel, and names the message types.
 *
 * A session message (terminal or proxy) carries the session id, a 0 byte, then its payload. Every
 * message but the key is sent encrypted with the session key; a reply keeps the sn of its request.
 */
object MessageBuilder {
    /** device → server: the session key wrapped with the server's RSA key (sent by MessageEncoder). */
    const val TYPE_KEY = 0x00
    /** device → server: JSON login (device info, station id, root password); server → device: result byte. */
    const val TYPE_LOGIN = 0x01
    /** device → server: pile status byte (0 idle, 1 busy, 2 fault); the server answers with the same type. */
    const val TYPE_HEARTBEAT = 0x02
    /** server → device: JSON {"cmd": ..., "data": ...}; the device answers with JSON {"code", "data"}. */
    const val TYPE_CMD = 0x03
    /** server → device: open a shell; device → server: result byte. */
    const val TYPE_TERM_LOGIN = 0x10
    /** both ways: shell input (server) or output (device). */
    const val TYPE_TERM_DATA = 0x11
    /** server → device: end the shell. */
    const val TYPE_TERM_LOGOUT = 0x12
    /** server → device: open a TCP connection to "host:port"; device → server: result byte. */
    const val TYPE_HTTP_CONNECT = 0x20
    /** both ways: bytes of a proxy session. */
    const val TYPE_HTTP_DATA = 0x21
    /** both ways: the proxy session is closed. */
    const val TYPE_HTTP_CLOSE = 0x22

    private val sn = AtomicInteger()
    private val gson = Gson()

    private fun nextSn() = sn.incrementAndGet() and 0xFFFF

    private fun session(sessionId: String, data: ByteBuf): ByteBuf = Unpooled.wrappedBuffer(
        Unpooled.wrappedBuffer(sessionId.toByteArray(StandardCharsets.UTF_8)),
        Unpooled.wrappedBuffer(byteArrayOf(0)),
        data
    )

    fun login(stationId: String, rootPassword: String, info: DeviceServerInfo): Message {
        val json = gson.toJsonTree(info).asJsonObject.apply {
            addProperty("stationId", stationId)
            addProperty("password", rootPassword)
        }
        return Message(nextSn(), TYPE_LOGIN, Unpooled.copiedBuffer(json.toString(), StandardCharsets.UTF_8), true)
    }

    fun heartbeat(pileStatus: Int): Message =
        Message(nextSn(), TYPE_HEARTBEAT, Unpooled.wrappedBuffer(byteArrayOf(pileStatus.toByte())), true)

    fun cmdReply(sn: Int, code: Int, data: Any?): Message {
        val json = gson.toJson(mapOf("code" to code, "data" to data))
        return Message(sn, TYPE_CMD, Unpooled.copiedBuffer(json, StandardCharsets.UTF_8), true)
    }

    fun result(sn: Int, type: Int, sessionId: String, code: Int): Message =
        Message(sn, type, session(sessionId, Unpooled.wrappedBuffer(byteArrayOf(code.toByte()))), true)

    fun termData(sessionId: String, data: ByteArray): Message =
        Message(nextSn(), TYPE_TERM_DATA, session(sessionId, Unpooled.wrappedBuffer(data)), true)

    fun httpData(sessionId: String, data: ByteBuf): Message =
        Message(nextSn(), TYPE_HTTP_DATA, session(sessionId, data), true)

    fun httpClose(sessionId: String): Message =
        Message(nextSn(), TYPE_HTTP_CLOSE, session(sessionId, Unpooled.EMPTY_BUFFER), true)
}
