/*
 * Talks to a modem over a serial device using AT commands. openSerialPort must succeed first,
 * because the port and both streams are lateinit; before that every call fails quietly inside its
 * try block. executeCommand is synchronized. It drains stale input, sends the command with CRLF,
 * and polls until the reply ends in OK, contains ERROR, or times out. It returns trimmed non-empty
 * lines. Each query helper sends one command, parses the first reply line, and returns empty text
 * or -1 on any failure.
 */
package com.drarotor.androidtcu.cellular

import android_serialport_api.SerialPort

import com.drarotor.androidtcu.utils.PollTimer

import java.io.File
import java.io.InputStream
import java.io.OutputStream

class AtCommander(val serialPortDev: String) {

    private lateinit var serialPort: SerialPort
    private lateinit var inputStream: InputStream
    private lateinit var outputStream: OutputStream
    /**
     * Reset at the start of each command; executeCommand asks it whether the per-call timeout has
     * passed.
     */
    private val pollTimer = PollTimer(300)
    /**
     * Cleared when executeCommand starts and set to the parsed reply when it ends, so it reads
     * empty while a command is in flight.
     */
    var lastResponse: String = ""

    fun openSerialPort(): Boolean {
        try {
            serialPort = SerialPort(File(serialPortDev), 115200, 1, 8, 0, 0, 0)
            outputStream = serialPort.outputStream
            inputStream = serialPort.inputStream
            return true
        } catch (t: Exception) {
            Log.logger.error("open $serialPortDev error", t)
            return false
        }
    }

    fun closeSerialPort() {
        try {
            serialPort.close()
        } catch (_: Exception) {
        }
    }

    /**
     * Discards bytes already waiting so a late earlier reply does not mix into the next one. It
     * reads at most 2048 bytes per call and stops on a non-positive read or any exception.
     */
    fun clearInputSteam() {
        try {
            var available = inputStream.available()
            if (available > 0) {
                val buffer = ByteArray(available.coerceAtMost(2048))
                while (available > 0) {
                    val read = inputStream.read(buffer)
                    if (read <= 0) {
                        break
                    }
                    available -= read
                }
            }
        } catch (_: Exception) {
        }
    }

    @Synchronized
    fun executeCommand(command: String, timeout: Int = 300): AtResponse {
        val atResponse = AtResponse()
        lastResponse = ""
        try {
            clearInputSteam()
            outputStream.write(command.toByteArray())
            outputStream.write("\r\n".toByteArray())
            outputStream.flush()
            val response = StringBuilder()
            pollTimer.reset()
            while (true) {
                val available = inputStream.available()
                if (available > 0) {
                    val buffer = ByteArray(available)
                    val read = inputStream.read(buffer)
                    if (read > 0) {
                        response.append(String(buffer, 0, read))
                        // Success needs the buffer to end exactly in CRLF OK CRLF. ERROR anywhere,
                        // even inside data text, ends the read as a failure.
                        val isSuccess = response.endsWith("\r\nOK\r\n")
                        if (isSuccess || response.contains("ERROR")) {
                            // drop the echoed command
                            if (response.startsWith(command)) {
                                response.delete(0, command.length)
                            }
                            // Keeps only trimmed non-empty lines, each ending in a newline. For
                            // example, "\r\n+CSQ: 20,99\r\n\r\nOK\r\n" becomes "+CSQ:
                            // 20,99\nOK\n".
                            val fixResponse = StringBuilder()
                            response.lines().forEach {
                                if (it.isNotEmpty()) {
                                    fixResponse.append(it.trim())
                                    fixResponse.append('\n')
                                }
                            }
                            atResponse.response = fixResponse.toString()
                            atResponse.isSuccess = isSuccess
                            break
                        }
                    }
                } else {
                    // Sleeps only when nothing is available, so the loop does not spin on an idle
                    // port.
                    Thread.sleep(10)
                }
                // On timeout the result stays the default, empty text with isSuccess false, even
                // if partial data arrived.
                if (pollTimer.timeout(timeout)) {
                    break
                }
            }
        } catch (_: Exception) {
        }
        lastResponse = atResponse.response
        return atResponse
    }

    fun getModuleModel(): String {
        val response = executeCommand("AT+CGMM")
        if (response.isSuccess) {
            val lines = response.response.split('\n')
            // For "M1\nOK\n" the split gives ["M1","OK",""], so the first element M1 is returned.
            if (lines.size > 1) {
                return lines[0]
            }
        }
        return ""
    }

    fun getImei(): String {
        val response = executeCommand("AT+CGSN")
        if (response.isSuccess) {
            val lines = response.response.split('\n')
            if (lines.size > 1) {
                return lines[0]
            }
        }
        return ""
    }

    fun getOperator(): String {
        val response = executeCommand("AT+COPS?")
        if (response.isSuccess) {
            val lines = response.response.split('\n')
            if (lines.size > 1) {
                try {
                    // For +COPS: 0,0,"NET",7 the third comma field is "NET"; the quotes are
                    // stripped, giving NET.
                    val field = lines[0].split(',')
                    if (field.size > 2) {
                        return field[2].replace("\"", "")
                    }
                } catch (_: Exception) {
                }
            }
        }
        return ""
    }

    fun getCSQ(): Int {
        val response = executeCommand("AT+CSQ")
        if (response.isSuccess) {
            val lines = response.response.split('\n')
            if (lines.size > 1) {
                try {
                    // For +CSQ: 20,99 splitting at the colon and then the comma gives 20. A
                    // non-numeric field throws, is caught, and -1 is returned.
                    val field = lines[0].split(':')
                    if (field.size > 1) {
                        return field[1].split(',')[0].trim().toInt()
                    }
                } catch (_: Exception) {
                }
            }
        }
        return -1
    }

}
