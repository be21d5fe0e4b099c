package com.drarotor.androidtcu.service

import org.json.JSONArray
import org.json.JSONObject
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

/**
 * Plays a PAX terminal on 127.0.0.1 as POSLink UPT talks to it: PJ packets over TCP (17-char header
 * "PJ017", packet index, more flag, CRC flag, JSON length; then the JSON), each packet ACKed (0x06).
 * [answer] gives the response properties for a command and its request properties, or a list of
 * packets to send as they are (see [packet]); null sends nothing.
 */
class PaxTerminal(port: Int = 0, val answer: (String, JSONObject) -> Any?) : AutoCloseable {
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    val port get() = server.localPort
    val requests = LinkedBlockingQueue<Pair<String, JSONObject>>()

    init {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { serve(socket) }
            }
        }
    }

    private fun serve(socket: Socket) = socket.use {
        it.soTimeout = 20_000
        val input = DataInputStream(it.getInputStream())
        val out = it.getOutputStream()
        while (true) {
            val head = ByteArray(17)
            try { input.readFully(head) } catch (e: IOException) { return }
            val header = String(head, Charsets.ISO_8859_1)
            val body = ByteArray(header.substring(9, 17).toInt())
            input.readFully(body)
            out.write(6)
            val entry = JSONObject(String(body, Charsets.ISO_8859_1)).getJSONArray("request").getJSONObject(0)
            val command = entry.getString("command")
            requests.add(command to (entry.optJSONObject("properties") ?: JSONObject()))
            val packets = when (val a = answer(command, entry.optJSONObject("properties") ?: JSONObject())) {
                null -> continue
                is JSONObject -> listOf(packet(response(command, a)))
                else -> @Suppress("UNCHECKED_CAST") (a as List<String>)
            }
            for (p in packets) {
                out.write(p.toByteArray(Charsets.ISO_8859_1))
                if (input.read() != 6) return
            }
        }
    }

    override fun close() = server.close()

    companion object {
        fun response(command: String, properties: JSONObject): String = JSONObject()
            .put("version", "2.00")
            .put("response", JSONArray().put(JSONObject().put("command", command).put("properties", properties)))
            .toString()

        fun packet(json: String, index: Int = 0, more: Boolean = false) =
            "PJ017%02d%s0%08d".format(index, if (more) "1" else "0", json.length) + json
    }
}
