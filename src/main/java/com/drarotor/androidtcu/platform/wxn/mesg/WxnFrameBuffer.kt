package com.drarotor.androidtcu.platform.wxn.mesg

import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import java.util.LinkedList
import org.slf4j.LoggerFactory

/**
 * Holds received WXN bytes until whole frames can be cut out; a frame split over reads is joined.
 * A frame that fails its CRC is dropped with its bytes.
 */
object WxnFrameBuffer {
    private val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    private val buffer = LinkedList<Byte>()

    @Synchronized
    fun addData(data: ByteArray) {
        buffer.addAll(data.toList())
    }

    @Synchronized
    fun parseFrames(): List<WxnDataFrame> {
        val frames = mutableListOf<WxnDataFrame>()
        while (true) {
            val start = findFrameStart()
            if (start < 0) {
                // Keep a trailing first start byte; it may begin the next frame.
                while (buffer.size > 1 || (buffer.size == 1 && buffer[0] != WxnDataFrame.START_1)) buffer.removeFirst()
                break
            }
            repeat(start) { buffer.removeFirst() }
            if (buffer.size < 4) break
            val length = (buffer[2].toInt() and 0xFF) or ((buffer[3].toInt() and 0xFF) shl 8)
            if (length < WxnDataFrame.HEADER_SIZE + 2) {
                buffer.removeFirst()
                continue
            }
            if (buffer.size < length) break
            val frameBytes = ByteArray(length) { buffer.removeFirst() }
            try {
                frames.add(WxnDataFrameManage().parseFrame(frameBytes))
            } catch (e: Exception) {
                logger.info("皖小能数据异常=${e.message}")
            }
        }
        return frames
    }

    private fun findFrameStart(): Int {
        for (i in 0 until buffer.size - 1) {
            if (buffer[i] == WxnDataFrame.START_1 && buffer[i + 1] == WxnDataFrame.START_2) return i
        }
        return -1
    }
}
