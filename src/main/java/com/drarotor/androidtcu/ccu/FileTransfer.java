/*
 * Pushes a file of up to 1 MiB to a peer in chunks, with the peer choosing each chunk's offset and
 * size, and tracks progress as a percentage. sendFile allows one transfer at a time and runs
 * doSendFile on a background task. The receiving side feeds incoming messages to messageProcess,
 * which queues them; doSendFile polls that queue for replies. The shared inTransmission flag
 * blocks a second transfer and makes messageProcess drop messages while idle. Each round sends
 * through the sender function and then waits on the queue, so replies are matched only by arrival
 * order and message type.
 */
package com.drarotor.androidtcu.ccu;

import android.annotation.SuppressLint;

import com.drarotor.androidtcu.ccu.message.MessageBuilder;
import com.drarotor.androidtcu.ccu.message.MessageData;
import com.drarotor.androidtcu.ccu.message.def.FileTransferResponse;

import java.io.FileInputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;

@SuppressLint("NewApi")
public class FileTransfer {
    /**
     * Volatile because it is set by the caller of sendFile, cleared on the async completion thread
     * and read by messageProcess.
     */
    public volatile boolean inTransmission;
    /**
     * Progress from 0 to 100, written by doSendFile during a transfer and read through getPercent.
     */
    public int percent;
    public final BlockingQueue<MessageData> messageQueue;
    public final Function<MessageData, Boolean> sender;
    public final MessageBuilder messageBuilder;

    public FileTransfer(MessageBuilder messageBuilder, Function<MessageData, Boolean> sender) {
        // Holds at most 64 pending messages; when it is full, messageProcess waits up to 100 ms
        // and then gives up on the message.
        messageQueue = new ArrayBlockingQueue<>(64);
        this.inTransmission = false;
        this.sender = sender;

        this.messageBuilder = messageBuilder;
    }

    /**
     * Synchronized so that checking and setting inTransmission happen together; a call made while
     * a transfer runs gets an already completed false.
     */
    public synchronized CompletableFuture<Boolean> sendFile(String path) {
        if (this.inTransmission) return CompletableFuture.completedFuture(false);
        this.inTransmission = true;
        this.percent = 0;
        return CompletableFuture.supplyAsync(() ->
               doSendFile(path)
        ).whenComplete((ret, ex)-> {
            // Cleared once doSendFile returns or throws, so the next sendFile can start.
            this.inTransmission = false;
        });
    }

    public int getPercent() {
        return this.percent;
    }

    public void messageProcess(MessageData message) {
        if (!this.inTransmission) return;
        try {
            // The result of offer and any exception are ignored, so a message that finds the queue
            // full for 100 ms is lost.
            messageQueue.offer(message, 100, TimeUnit.MILLISECONDS);
        } catch (Exception ignored) {
        }
    }

    public final boolean doSendFile(String path) {
        byte[] data;
        int length;
        long crc;
        int retry = 0;
        int offset = 0;
        int len = 0;

        //打开上传文件
        try (FileInputStream inputStream = new FileInputStream(path)) {
            // available() is taken as the file size, and a size of zero or above 1048576 bytes is
            // rejected before any read.
            length = inputStream.available();
            if (length <= 0 || length > 1024 * 1024) {
                Log.logger.error("file size error:{}", length);
                return false;
            }
            data = new byte[length];
            inputStream.read(data);
        } catch (Exception e) {
            Log.logger.error("open file failed {} {}", path, e.getMessage());
            return false;
        }

        Logger logger = Log.logger;
        logger.info("start send file..................");
        crc = crc32.crc32Ieee(data);

        // Drops replies left over from earlier traffic, so the first poll only sees answers to
        // this request.
        messageQueue.clear();
        MessageData message = this.messageBuilder.fileTransferRequest(length, crc, 0);


        logger.info("request send file size:{}, crc:{}", length, String.format("%08x", crc));
        FileTransferResponse response = null;
        // The request is resent up to 10 times with a 500 ms wait each; a message of another type
        // is consumed and still uses up one try.
        while (retry < 10) {//尝试次数
            sender.apply(message);
            try {
                MessageData responseMessage = this.messageQueue.poll(500, TimeUnit.MILLISECONDS);
                if (responseMessage != null) {
                    if (responseMessage.type == MessageData.MessageType.FileTransferResponse) {
                        response = MessageBuilder.deserialize(responseMessage.data, FileTransferResponse.class);
                        break;
                    }
                }
            } catch (Exception ex) {
            }
            ++retry;
        }
        // retry reaches 10 only when no FileTransferResponse arrived, because break leaves it
        // below 10.
        if (retry >= 10) {
            Log.logger.error("request send file timeout");
            return false;
        }

        if (response == null) {
            Log.logger.error("request send file failed");
            return false;
        }
        if (response.status != 1) {
            Log.logger.error("request send file failed:{}", response.status);
            return false;
        }

        //提取偏移，重新计算校验值
        offset = (response.offset[0] & 0xFF) | (response.offset[1] << 8 & 0x0000FF00) | (response.offset[2] << 16 & 0x00FF0000);
        len = response.len & 0x0000FFFF;
        // The peer's offset is three little-endian bytes and len is 16 bits, so bytes 00 10 00
        // give offset 4096; the first reply must ask for offset 0.
        if (offset != 0) {
            Log.logger.error("first request file offset must be 0 but actually:{}", offset);
            return false;
        }

        int sameCount = 0, curOffset = 0;
        int percent = 0;
        int lastPercent = 0;
        // Each pass sends exactly the range the peer asked for; a range past the file end or a len
        // of 0 ends the loop as a failure.
        while (offset + len <= length) {
            if (len == 0) break;

            //上一个传输的偏移
            curOffset = offset;

            //打包数据信息包
            byte[] chunk = new byte[len];
            System.arraycopy(data, offset, chunk, 0, len);

            long fileCrc = crc32.crc32Ieee(chunk);
            message = this.messageBuilder.fileTransferData(offset, chunk, fileCrc);

            //发送信息
            try {
                sender.apply(message);
                // A 5 second timeout aborts the whole transfer instead of resending.
                MessageData responseMessage = this.messageQueue.poll(5000, TimeUnit.MILLISECONDS);

                if (responseMessage == null) {
                    Log.logger.error("send file timeout offset:{} len:{}", offset, len);
                    return false;
                }
                // For any other message type, continue resends the same chunk, since offset and
                // len are unchanged, and sameCount is not touched.
                if (responseMessage.type == MessageData.MessageType.FileTransferResponse) {
                    response = MessageBuilder.deserialize(responseMessage.data, FileTransferResponse.class);
                } else {
                    //重新发送
                    continue;
                }

                offset = (response.offset[0] & 0xFF) | (response.offset[1] << 8 & 0x0000FF00) | (response.offset[2] << 16 & 0x00FF0000);
                len = response.len & 0x0000FFFF;

                // Counts the chunk just answered: curOffset 4096, chunk 1024 and length 10240 give
                // 5120 * 100 / 10240 = 50, logged only on 10-point steps or at 100.
                percent = ((curOffset + chunk.length) * 100) / length;
                this.percent = percent;
                if (percent - lastPercent >= 10 || percent == 100) {
                    lastPercent = percent;
                    Log.logger.info("send file percent:{}", percent);
                }

                // The peer asking for the same offset again means it wants that chunk resent; 10
                // such replies in a row abort, and any advance resets the count.
                if (curOffset == offset) {
                    logger.warn("request same offset:{}, error happend", offset);
                    ++sameCount;
                    if (sameCount >= 10) { //尝试10次
                        logger.error("send file too many err offset:{} len:{}", curOffset, chunk.length);
                        return false;
                    }
                } else {
                    sameCount = 0;
                }

                // Status 0 ends in success, 1 continues with the newly requested range, and any
                // other value aborts.
                if (response.status == 0) {
                    //传输完成
                    this.percent = percent = ((curOffset + chunk.length) * 100) / length;
                    Log.logger.info("send file success percent:{}", percent);
                    return true;
                } else if (response.status != 1) {
                    Log.logger.error("send file status err offset:{} len:{} crc:{} status:{}", curOffset, chunk.length, String.format("%08x", fileCrc), response.status);
                    return false;
                }
            } catch (Exception e) {
                Log.logger.error("send file err {}", e.getMessage());
                return false;
            }
        }
        Log.logger.error("send file offset err curOffset:{} offset:{} len:{}",
                curOffset, offset, len);
        return false;
    }
}
