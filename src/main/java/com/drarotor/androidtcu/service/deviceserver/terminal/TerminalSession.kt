package com.drarotor.androidtcu.service.deviceserver.terminal

import java.io.InputStream
import kotlin.concurrent.thread

/**
 * A remote shell of the device-server tunnel: one shell process, fed through write() and read by
 * a thread that hands each chunk of its output (stdout and stderr merged) to onOutput.
 */
class TerminalSession(shell: String = "sh", private val onOutput: (ByteArray) -> Unit) {
    private val process: Process = ProcessBuilder(shell).redirectErrorStream(true).start()

    init {
        thread(name = "terminal-session", isDaemon = true) { pump(process.inputStream) }
    }

    private fun pump(input: InputStream) {
        val buffer = ByteArray(4096)
        while (true) {
            val n = try { input.read(buffer) } catch (e: Exception) { -1 }
            if (n < 0) break
            onOutput(buffer.copyOf(n))
        }
    }

    val isRunning: Boolean
        get() = process.isAlive

    fun write(data: ByteArray) {
        process.outputStream.apply {
            write(data)
            flush()
        }
    }

    fun finishIfRunning() {
        if (process.isAlive) process.destroy()
    }
}
