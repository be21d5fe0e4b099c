/*
 * Sends a file of up to 5 MiB to a peer in chunks of at most 64 bytes, and the peer drives the
 * transfer because each reply names the next offset and length to send. sendFile runs doSendFile
 * on a background thread and refuses a second call while one is running. Reply bytes must be
 * passed to messageProcess, which decodes them into a one-slot queue that doSendFile polls with
 * timeouts. Progress is exposed in percent, and the setOnComplete callback runs when the peer
 * reports completion.
 */
package com.drarotor.androidtcu.ccu.secc.pms

import android.annotation.SuppressLint
import com.drarotor.androidtcu.ccu.secc.pms.Log.logger
import java.io.FileInputStream
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@SuppressLint("NewApi")
class Updater(private val messageSender: MessageSender) {
    /**
     * Holds at most one decoded reply. It is cleared before the handshake and before each chunk,
     * so an earlier reply is not taken as the answer to the current step.
     */
    private val messageQueue: BlockingQueue<RequestResponse> = ArrayBlockingQueue(1)
    var percent: Int = 0

    /**
     * Set by sendFile and cleared when the future finishes, whether doSendFile returned or threw;
     * while false, messageProcess discards input.
     */
    private var inTransmission: Boolean = false
    private var onComplete: (Unit) -> Unit = { }
    /**
     * Returns an already-completed false future if a transfer is running; otherwise the future
     * completes with doSendFile's result.
     */
    fun sendFile(path: String): CompletableFuture<Boolean> {
        if (inTransmission) {
            return CompletableFuture.completedFuture(false)
        }
        inTransmission = true
        this.percent = 0
        //不阻塞UI
        return CompletableFuture.supplyAsync { doSendFile(path) }.whenComplete { _, _ ->
            inTransmission = false
        }
    }

    /**
     * Expects at least seven bytes: bytes 0 to 2 fill the first three fields, and bytes 3 to 6
     * form a little-endian 32-bit value, so 0x40 0x00 0x00 0x00 gives 64.
     */
    fun messageProcess(bytes: ByteArray) {
        if (!inTransmission) return
        val message = RequestResponse(
            bytes[0].toUByte().toInt(),
            bytes[1].toUByte().toInt(),
            bytes[2].toUByte().toInt(),
            0 or bytes[3].toUByte().toInt() or (bytes[4].toUByte().toInt() shl 8) or (bytes[5].toUByte().toInt() shl 16) or (bytes[6].toUByte().toInt() shl 24),
        )
        try {
            // Waits up to 100 ms for the slot to free; if it stays full the reply is dropped.
            messageQueue.offer(message, 100, TimeUnit.MILLISECONDS)
        } catch (_: Exception) {
        }
    }

    private fun doSendFile(filePath: String): Boolean {
        val file: ByteArray
        val fileSize: Int
        try {
            val fileInput = FileInputStream(filePath)
            // available() is taken as the file length; 0 or more than 5,242,880 bytes is refused,
            // and a single read must then fill the buffer.
            fileSize = fileInput.available()
            if (fileSize <= 0 || fileSize > 1024 * 1024 * 5) {
                logger.error("file size error:{}", fileSize)
                fileInput.close()
                return false
            }
            file = ByteArray(fileSize)
            val ret = fileInput.read(file)
            fileInput.close()
            if (ret != fileSize) {
                logger.error("read file failed:{}", ret)
                return false
            }
        } catch (e: Exception) {
            logger.error("open file failed {} {}", filePath, e.message)
            return false
        }
        logger.info("start send file..................")
        messageQueue.clear()
        logger.info("request send file size:{}", fileSize)
        // Up to 10 requests, each waiting 500 ms for a reply. Once a reply arrives, the inner loop
        // leaves only by returning, so these retries cover just the handshake.
        for (retryCount in 0 until 10) {
            messageSender.fileTransferRequest(fileSize)
            val receivedMessage: RequestResponse
            try {
                receivedMessage = messageQueue.poll(500, TimeUnit.MILLISECONDS) ?: continue
            } catch (_: Exception) {
                continue
            }
            var offset = receivedMessage.offset
            var len = receivedMessage.len
            if (offset != 0) {
                logger.error("first request file offset must be 0 but actually:{}", 0)
                return false
            }
            // Frame layout: byte 0 is 0x3, byte 1 is the length, bytes 2 to 5 hold the offset
            // little-endian, bytes 6 to 69 hold the data, and bytes 70 and 71 hold the checksum.
            val temp = ByteArray(72) //转发时使用的
            var lastOffset = 0
            var lastPercent = 0
            var errCount = 0
            while (true) {
                // Each requested chunk must lie inside the file and be 1 to 64 bytes long.
                if (offset + len > fileSize || len == 0 || len > 64) {
                    logger.error("send file offset err curOffset:" + lastOffset + " offset:" + offset + " len:" + len)
                    return false
                }
                try {
                    temp[0] = 0x3
                    temp[1] = len.toByte()
                    temp[2] = offset.toByte()
                    temp[3] = (offset shr 8).toByte()
                    temp[4] = (offset shr 16).toByte()
                    temp[5] = (offset shr 24).toByte()
                    System.arraycopy(file, offset, temp, 6, len)
                    if (len < 64) {
                        //数组被重用了，补0
                        for (i in len until 64) {
                            temp[i + 6] = 0
                        }
                    }
                    // 16-bit sum of the data bytes only, stored little-endian: data 1, 2, 255 sums
                    // to 258, giving 0x02 then 0x01.
                    var checkSum = 0
                    for (i in 0 until len) {
                        checkSum += temp[i + 6].toUByte().toInt()
                    }
                    temp[70] = checkSum.toByte()
                    temp[71] = (checkSum shr 8).toByte()
                    var retry = 0
                    messageQueue.clear()
                    // For offset 0, retry starts at 1, so two 6000 ms timeouts end the transfer;
                    // later chunks get three sends with 500 ms waits.
                    do {
                        messageSender.fileTransferData(temp, 0, 72)
                        val msg = if (offset == 0) {
                            // 首包等待时间较长，最多发两次
                            if (retry == 0) retry++
                            messageQueue.poll(6000, TimeUnit.MILLISECONDS)
                        } else messageQueue.poll(500, TimeUnit.MILLISECONDS)
                        if (msg == null) {
                            retry++;
                            if (retry >= 3) {
                                logger.error("send file timeout offset:" + offset + " len:" + len)
                                return false
                            }
                        } else {
                            val nextOffset = msg.offset
                            val nextLen = msg.len
                            // Counts the chunk just answered: offset 960 and len 64 in a 2048-byte
                            // file give 50.
                            val percent = (offset + len) * 100 / fileSize
                            this.percent = percent
                            if (percent - lastPercent >= 10 || percent == 100) {
                                logger.info("send file percent:{}", percent)
                                lastPercent = percent
                            }
                            // A reply asking for the same offset again counts as an error; 10 in a
                            // row fail the transfer, and any other offset resets the count.
                            if (nextOffset == offset) {
                                logger.warn("request same offset:{}, error happend", offset)
                                errCount++;
                                if (errCount >= 10) {
                                    logger.error("send file too many err offset:" + offset + " len:" + len)
                                    return false
                                }
                            } else {
                                errCount = 0;
                            }
                            when (msg.status) {
                                // break leaves the send loop, so the outer loop revalidates and
                                // rebuilds the frame; this also resends the same chunk when the
                                // offset repeated.
                                1 -> {
                                    lastOffset = offset
                                    offset = nextOffset
                                    len = nextLen
                                    break
                                }

                                // Ends the transfer successfully and runs the callback on the
                                // background thread.
                                2 -> {
                                    this.percent = percent
                                    logger.info("send file success percent:{}", this.percent)
                                    onComplete(Unit)
                                    return true
                                }

                                else -> {
                                    // 未知错误状态
                                    logger.error("send file status err offset:" + offset + " len:" + len + " status:" + msg.status)
                                    return false
                                }
                            }
                        }
                    } while (true)
                } catch (e: Exception) {
                    logger.error("send file err", e)
                    return false
                }
            }
        }
        // Reached only when none of the 10 requests got a reply.
        logger.error("request send file timeout")
        return false //最后也没成功

    }

    fun setOnComplete(callBack: (Unit) -> Unit) {
        onComplete = callBack
    }
}
