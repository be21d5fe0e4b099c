package com.drarotor.androidtcu.platform

import android.os.Looper
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * A charging platform on loopback for the TCP protocols. frameLength tells, for the bytes read so
 * far, the length of the whole frame at their start (0: more bytes needed, -1: not a frame start).
 * Waiting pumps the main looper, where the app's EventBus MAIN subscribers run, its clock running
 * five times as fast as the wall clock (the app's once-a-second timers).
 */
class FakePlatform(private val frameLength: (ByteArray) -> Int) : Closeable {
    private val server = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
    val port: Int get() = server.localPort
    val connections = AtomicInteger()
    private val open = AtomicInteger()
    private val frames = LinkedBlockingQueue<ByteArray>()
    @Volatile private var socket: Socket? = null

    init {
        thread(isDaemon = true, name = "fake-platform") {
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: Exception) { break }
                socket = s
                connections.incrementAndGet()
                open.incrementAndGet()
                thread(isDaemon = true) { read(s) }
            }
        }
    }

    private fun read(s: Socket) {
        var buf = ByteArray(0)
        val chunk = ByteArray(4096)
        try {
            val input = s.getInputStream()
            while (true) {
                val n = input.read(chunk)
                if (n < 0) break
                buf += chunk.copyOf(n)
                while (buf.isNotEmpty()) {
                    val len = frameLength(buf)
                    if (len < 0) buf = buf.copyOfRange(1, buf.size)
                    else if (len == 0 || len > buf.size) break
                    else { frames.add(buf.copyOf(len)); buf = buf.copyOfRange(len, buf.size) }
                }
            }
        } catch (e: Exception) {
        } finally {
            open.decrementAndGet()
        }
    }

    /** The next frame the pile sent that matches, within timeoutMs; null if none came. */
    fun next(timeoutMs: Long = 10_000, match: (ByteArray) -> Boolean): ByteArray? {
        val until = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < until) {
            val f = frames.poll()
            if (f == null) pump() else if (match(f)) return f
        }
        return null
    }

    /** Pumps the main looper until cond holds or timeoutMs passes. */
    fun waitFor(timeoutMs: Long = 10_000, cond: () -> Boolean): Boolean {
        val until = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < until) {
            if (cond()) return true
            pump()
        }
        return false
    }

    private fun pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    fun send(bytes: ByteArray) {
        socket!!.getOutputStream().apply { write(bytes); flush() }
    }

    /** Drops the pile's link (the pile is expected to reconnect). */
    fun drop() {
        socket?.close()
    }

    /** Waits until the pile has closed its links (its client tells the app when it has). */
    fun waitClosed() = waitFor(5_000) { open.get() == 0 }

    override fun close() {
        socket?.close()
        server.close()
    }
}
