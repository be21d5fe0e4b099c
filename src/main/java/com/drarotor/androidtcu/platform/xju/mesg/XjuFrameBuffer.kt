/*
 * Collects received bytes in one process-wide buffer and cuts complete frames out of it. addData
 * appends bytes, and parseFrames calls parseFrame repeatedly. parseFrame finds the 0x7DD0 start,
 * reads the little-endian length and waits while the frame is incomplete. Each complete slice then
 * goes to XjuDataFrameManage.parseFrame, and consumed or skipped bytes are removed from the front.
 */
package com.drarotor.androidtcu.platform.xju.mesg

import com.drarotor.androidtcu.platform.constants.PlatformTypeTag

import java.util.LinkedList

import org.slf4j.LoggerFactory

object XjuFrameBuffer {

    val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    private val buffer = LinkedList<Byte>()

    fun addData(data: ByteArray) {
        buffer.addAll(data.toList())
    }

    fun parseFrames(): List<XjuDataFrame> {
        val frames = mutableListOf<XjuDataFrame>()
        while (true) {
            val before = buffer.size
            val frame = parseFrame()
            // The loop stops only when a call returns null without removing any bytes, meaning
            // more data is needed. A null that did discard bytes loops again.
            if (frame != null) frames.add(frame) else if (buffer.size == before) break
        }
        return frames
    }

    fun parseFrame(): XjuDataFrame? {
        if (buffer.size <= 0) return null
        // 1. 寻找帧头
        val headerIndex = findFrameStart()
        if (headerIndex < 0) {
            // Keep only the last byte, since it may be the first byte of a header.
            while (buffer.size > 1) buffer.removeFirst()
            logger.info("未找到帧头=$headerIndex")
            return null
        }
        //长度域
        if (buffer.size < 4 + headerIndex) {
            logger.info("长度域错误")
            return null
        }
        val length = buffer[headerIndex + 2].toInt() and 0xFF or (buffer[headerIndex + 3].toInt() and 0xFF shl 8)
        //非法长度
        if (length <= 0) {
            // Drops everything up to and including the first header byte, so the next search
            // starts past this header.
            for (i in 0 until headerIndex + 1){
                buffer.removeFirst()
            }
            logger.info("长度非法")
            return null
        }
        //半包数据
        if (buffer.size < headerIndex + length) {
            logger.info("半包数据")
            return null
        }
        val frameData = ByteArray(length)
        for (i in 0 until length) {
            frameData[i] = buffer[headerIndex + i]
        }
        for (d in 0 until length + headerIndex) {
            buffer.removeFirst()
        }
        var dataFrame:XjuDataFrame?=null
        try {
            // A malformed frame yields null after its bytes are already consumed, and parseFrames
            // goes on with the rest of the buffer.
            dataFrame = XjuDataFrameManage().parseFrame(frameData)
        }catch (ex:Exception){
            logger.info("数据异常=${ex.message}")
        }
        return dataFrame
    }

    fun findFrameStart(): Int {
        var i = 0
        // Stops one byte short of the end because each check reads a pair of bytes, so a buffer of
        // fewer than two bytes returns -1.
        while (i < buffer.size - 1) {
            if (((buffer[i].toInt() and 0xFF shl 8) or (buffer[i + 1].toInt() and 0xFF)) == 0x7DD0) {
                return i
            }
            i++
        }
        return -1
    }
}
