/*
 * Reads the serial input in 1024-byte chunks, buffers them as ASCII text, and passes each trimmed,
 * non-empty newline-terminated line to handleMessage. Unterminated text longer than 4096
 * characters is discarded and the version/status handshake is sent again. EOF, or any exit while
 * the loop is still active and enabled, calls handleLinkLoss.
 */
package com.drarotor.androidtcu.service.nayax

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.startReaderLoop() {
    val sb = StringBuilder()
    val buffer = ByteArray(1024)
    try {
        while (isActive) {
            // The input is fetched again on each pass, and a null input ends the loop.
            val inputStream = NayaxPosUtils.input ?: break
            val bytesRead = inputStream.read(buffer)
            if (bytesRead > 0) {
                val chunk = String(buffer, 0, bytesRead, Charsets.US_ASCII)
                sb.append(chunk)

                if (sb.length > 4096) {
                    NayaxPosUtils.logger.error("==POSService==Nayax 侦测到串口单次无换行流发生溢出(长度:${sb.length})，紧急清洗异常数据并重发握手")
                    sb.setLength(0)
                    // Launched on NayaxPosUtils.scope so this loop keeps reading without waiting
                    // out the 200 ms handshake delay.
                    NayaxPosUtils.scope.launch { sendVersionAndStatus() }
                    continue
                }

                // One chunk may hold several lines: for example, "A\r\nB" handles "A", and "B"
                // stays in the buffer for the next read.
                while (true) {
                    val index = sb.indexOf('\n')
                    if (index < 0) break

                    val msg = sb.substring(0, index).trim()
                    sb.delete(0, index + 1)

                    if (msg.isNotEmpty()) {
                        NayaxPosUtils.handleMessage(msg)
                    }
                }
            } else if (bytesRead == -1) {
                NayaxPosUtils.logger.error("==POSService==Nayax 串口物理流捕获标准 EOF（拔线或硬件掉电）")
                NayaxPosUtils.handleLinkLoss()
                break
            }
        }
    } catch (e: Exception) {
        // Errors that arrive after cancellation are not logged.
        if (isActive) {
            NayaxPosUtils.logger.error("==POSService==Nayax 物理读写管线内部死锁抛飞: ${e.message}")
        }
    } finally {
        if (isActive && NayaxPosUtils.isEnabled) {
            NayaxPosUtils.logger.warn("==POSService==Nayax 读线程发生异态离散退出，强制启动链路自愈恢复逻辑...")
            NayaxPosUtils.handleLinkLoss()
        }
    }
}

internal suspend fun sendVersionAndStatus() {
    NayaxPosUtils.sendCommand("V")
    delay(200)
    NayaxPosUtils.sendCommand("D,STATUS")
}
