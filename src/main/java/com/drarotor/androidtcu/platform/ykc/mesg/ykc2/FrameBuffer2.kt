/*
 * Collects raw received bytes in one shared list and cuts complete frames out of it: addData
 * appends, and parseFrames calls parseFrame until it returns null. parseFrame finds the 0x68 start
 * byte and waits until the whole frame has arrived. It then checks the CRC, removes the frame
 * together with any bytes before it, and passes the frame to Ykc2DataFrameManage for decoding.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.ykc2

import com.drarotor.androidtcu.platform.ykc.common.CRC16
import java.util.LinkedList
import org.slf4j.LoggerFactory

/**
 * 缓存接收到的原始数据流，从中筛选帧边界，再逐帧校验并解析
 */

object FrameBuffer2 {

    private val buffer = LinkedList<Byte>() // 使用 LinkedList
    private val logger = LoggerFactory.getLogger("platform2")

    fun addData(data: ByteArray) {
        buffer.addAll(data.toList())
    }

    fun parseFrames(): List<Ykc2DataFrame> {
        val frames = mutableListOf<Ykc2DataFrame>()

        while (true) {
            val frame = parseFrame() ?: break  //直到无法解析完整帧
            frames.add(frame)
        }

        return frames

    }

    tailrec fun parseFrame(): Ykc2DataFrame? {
        // 2. 查找起始字节'h'（位置0）
        val headStart = findStartByte()
        if (headStart == -1) {
            if (buffer.size > 0)
                logger.error("未找到起始标志")
            buffer.clear()
            return null //未找到起始标志
        }

        if (  buffer.size < headStart + 3){//起始标志 + 长度
            logger.error("至少要有起始 + 长度（2字节）")
            return null //数据不足
        }

        // 3. 解析长度（2字节，后续长度）
        val dataLength = ((buffer[headStart + 1].toInt() and 0xFF) shl 8) or (buffer[headStart + 2].toInt() and 0xFF)
        val requiredBytes = dataLength + 3 + 2 //起始标志(1) + 长度(2) + 后续数据 + CRC(2)

        // Returns null without removing anything, so a partial frame stays buffered until more
        // bytes arrive.
        if (buffer.size < headStart + requiredBytes) {
            logger.error("至少要有完整帧长度")
            return null
        }

        // 4. 提取完整帧数据
        val frameBuffer = ByteArray(requiredBytes)
        for (i in 0 until requiredBytes) {
            frameBuffer[i] = buffer[headStart + i]
        }

        // 6. 校验CRC
        val isCrcValid = verifyCrc(frameBuffer, dataLength)

        if (!isCrcValid) {
            logger.error("CRC失败：跳过起始标志，继续查找")
            // 移除 headStart+1 个字节（包含起始标志），以便下次从headStart+1开始找
            for (i in 0 until headStart+1) {
                buffer.removeFirst()
            }
            return parseFrame()
        }

        // 7. 清理缓冲区（移除整个帧）
        for (i in 0 until headStart + requiredBytes) {
            buffer.removeFirst()
        }

        // The frame's bytes are already removed here, so an exception thrown while decoding does
        // not leave them in the buffer.
        return Ykc2DataFrameManage().parseFrame(frameBuffer)
    }


    /**
     * Covers bytes 3 through dataLength+2, everything after the start and length fields; the
     * stored CRC is read low byte first.
     */
    fun verifyCrc(frameBuffer: ByteArray, dataLength: Int): Boolean {
        // 帧结构: [起始标志][长度(2)][序列号(2)][时间标签(7)][加密标志][命令编码][数据][CRC16(2)]
        val crcData = frameBuffer.copyOfRange(3, dataLength + 3) // 从序列号到数据部分
        val calculatedCrc = CRC16.calculateCRC(crcData)

        // 提取帧中的CRC（最后两个字节）
        val frameCrc = (frameBuffer[frameBuffer.size - 2].toInt() and 0xFF) or
                ((frameBuffer[frameBuffer.size - 1].toInt() and 0xFF) shl 8)
        return calculatedCrc == frameCrc
    }





    fun findStartByte(): Int {
        var index = 0
        for (byte in buffer) {
            if (byte == 0x68.toByte()) return index
            index++
        }
        return -1
    }

}
