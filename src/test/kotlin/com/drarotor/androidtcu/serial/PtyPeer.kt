package com.drarotor.androidtcu.serial

import java.io.ByteArrayOutputStream
import java.io.Closeable

/**
 * A pseudo-terminal for a test to play a serial device on: python3 opens it (os.openpty, raw
 * mode) and relays its master side to this process's pipes, so [path] is what the app opens as
 * its device and [write]/[read] are the device's side of the line.
 */
class PtyPeer : Closeable {
    private val proc = ProcessBuilder("python3", "-u", "-c", RELAY).start()
    private val fromPty = proc.inputStream
    private val toPty = proc.outputStream
    private val pending = ByteArrayOutputStream()

    val path: String = generateSequence { fromPty.read().takeIf { it >= 0 && it != '\n'.code } }
        .map { it.toChar() }.joinToString("")

    fun write(bytes: ByteArray) {
        toPty.write(bytes)
        toPty.flush()
    }

    /** Bytes that arrived within [timeoutMs], or what came before a quiet gap of 50 ms. */
    fun read(timeoutMs: Long): ByteArray {
        val end = System.currentTimeMillis() + timeoutMs
        var quietSince = 0L
        while (System.currentTimeMillis() < end) {
            val n = fromPty.available()
            if (n > 0) {
                val buf = ByteArray(n)
                pending.write(buf, 0, fromPty.read(buf))
                quietSince = System.currentTimeMillis()
            } else if (pending.size() > 0 && System.currentTimeMillis() - quietSince > 50) {
                break
            } else {
                Thread.sleep(5)
            }
        }
        return pending.toByteArray().also { pending.reset() }
    }

    override fun close() {
        proc.destroy()
    }

    companion object {
        private val RELAY = """
import os, select, sys, tty
m, s = os.openpty()
tty.setraw(s)
sys.stdout.buffer.write((os.ttyname(s) + "\n").encode()); sys.stdout.flush()
while True:
    r = select.select([m, 0], [], [])[0]
    if m in r:
        os.write(1, os.read(m, 4096))
    if 0 in r:
        d = os.read(0, 4096)
        if not d:
            break
        os.write(m, d)
""".trimIndent()
    }
}
