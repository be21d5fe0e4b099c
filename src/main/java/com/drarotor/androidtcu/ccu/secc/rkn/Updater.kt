/*
 * Flashes a multi-section firmware file to the device over the serial protocol. `sendFile` runs
 * `doSendFile` asynchronously. `doSendFile` parses the file into sections, then runs
 * request/confirmation handshakes: enter-update, hello, and then erase, program in 240-byte
 * chunks, verify CRC and reboot for each section. Each request clears the one-slot `messageQueue`,
 * sends through `MessageSender` and blocks in `waitResponse`. Meanwhile the serial receive path
 * calls `messageProcess`, which rebuilds frames in a 256-byte buffer, checks their XOR checksum
 * and offers accepted confirmations to the queue. `inTransmission` rejects overlapping transfers
 * and gates `messageProcess`.
 */
package com.drarotor.androidtcu.ccu.secc.rkn

import android.annotation.SuppressLint
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@SuppressLint("NewApi")
class Updater(private val messageSender: MessageSender) {
    /**
     * True from `sendFile` until its future completes; `messageProcess` ignores all bytes while it
     * is false.
     */
    private var inTransmission = false
    /**
     * Capacity one means at most one pending confirmation; each request clears it first so that
     * stale replies are not matched.
     */
    private val messageQueue: BlockingQueue<RequestResponse> = ArrayBlockingQueue(1)
    /**
     * Progress of the section currently being programmed. It is recomputed from that section's
     * position, so it restarts near 0 for each new section.
     */
    var percent=0;
    private var onComplete: (Unit) -> Unit = {

    }

    /**
     * Holds partial frames between calls and is left in write mode (after clear or compact)
     * whenever `messageProcess` returns.
     */
    private val byteBuffer = ByteBuffer.allocate(256);
    fun sendFile(path: String): CompletableFuture<Boolean> {
        if (inTransmission) {
            return CompletableFuture.completedFuture(false)
        }
        inTransmission = true
        percent=0
        byteBuffer.clear()
        // `supplyAsync` uses the common pool. `whenComplete` runs the callback and clears the flag
        // on normal and exceptional completion, and the returned future carries any exception, for
        // example from opening the file.
        return CompletableFuture.supplyAsync { doSendFile(path) }
            .whenComplete { _, _ ->
                onComplete(Unit)
                inTransmission=false
            }
    }

    fun messageProcess(bytes: ByteArray) {
        if (!inTransmission) return
        var off = 0
        // A chunk larger than the free space is fed recursively in slices that exactly fill it.
        // For example, with an empty buffer, 300 bytes are processed as 256 and then 44.
        while (bytes.size - off > byteBuffer.remaining()) {
            val n = byteBuffer.remaining()
            messageProcess(bytes.copyOfRange(off, off + n))
            off += n
        }
        byteBuffer.put(bytes, off, bytes.size - off)
        // Switches the buffer to reading everything accumulated so far.
        byteBuffer.flip()
        while (true) {

            // Discards bytes up to the 0x5a sync byte; `mark`/`reset` leaves the position on that
            // byte.
            while (byteBuffer.hasRemaining()) {
                //find message header
                byteBuffer.mark()
                if (byteBuffer.get() == 0x5a.toByte()) {
                    byteBuffer.reset()
                    break
                }
            }
            // No sync byte was found, so the whole buffer was noise and is emptied.
            if (!byteBuffer.hasRemaining()) {
                byteBuffer.clear()
                return
            }
            // Only the sync byte is present, so `compact` keeps it for the next call.
            if (byteBuffer.remaining() < 2) {
                byteBuffer.compact()
                return
            }
            byteBuffer.mark()
            byteBuffer.get()
            // The frame is 0x5a, length, type, checksum, then a payload of length−4 bytes; length
            // counts the whole frame. For example, length 6 carries 2 payload bytes.
            val length = byteBuffer.get().toInt() and 0xff;
            // A length below 4 cannot hold the header, so scanning resumes after the length byte.
            if (length < 4) continue

            // Two header bytes are already consumed. An incomplete frame rewinds to its sync byte
            // and is compacted, so it is parsed again once more bytes arrive.
            if (byteBuffer.remaining() < length - 2) {
                byteBuffer.reset()
                byteBuffer.compact()
                return
            }
            val type = byteBuffer.get().toInt() and 0xff
            val checksum = byteBuffer.get().toInt() and 0xff
            var buffer = ByteArray(length - 4)
            byteBuffer.get(buffer)
            var bControl = type.toInt() == HELLOCNF
                    || type == NTFWUCNF
                    || type == ERASECNF
                    || type == PROGRAMCNF
                    || type == VERIFYCNF
                    || type == REBOOTCNF
            // The expected checksum is 0xff ^ length ^ type ^ each payload byte. For example,
            // length 5, type 0x01 and payload 0x00 give 0xfa, then 0xfb, then 0xfb.
            var calChecksum = length.xor(0xff);
            calChecksum = calChecksum.xor(type.toInt())
            buffer.forEach {
                calChecksum = calChecksum.xor(it.toInt() and 0xff)
            }
            // Frames with a bad checksum or a non-confirmation type are dropped silently, and the
            // loop continues with the next frame.
            if (calChecksum == checksum && bControl) {
                val response = RequestResponse(type.toInt(), buffer)
                try {
                    // If the slot still holds an unread confirmation, this waits 100 ms and then
                    // discards the new one.
                    messageQueue.offer(response, 100, TimeUnit.MILLISECONDS)
                } catch (e: Exception) {

                }
            }
            // All bytes were consumed, so the buffer is reset for the next chunk.
            if (!byteBuffer.hasRemaining()){
                byteBuffer.clear()
                return
            }

        }

    }

    fun setOnComplete(callBack: (Unit) -> Unit) {
        onComplete = callBack
    }

    /**
     * Returns null on timeout or interruption, and callers count both as a failed attempt.
     */
    fun waitResponse(timeout: Long): RequestResponse? {
        return try {
            messageQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Confirmation type codes; `messageProcess` queues only these six.
     */
    private val NTFWUCNF = 0x11;
    private val HELLOCNF = 0x01;
    private val ERASECNF = 0x02;
    private val PROGRAMCNF = 0x03;
    private val VERIFYCNF = 0x05;
    private val REBOOTCNF = 0x06;

    /**
     * Returns false on any parse or protocol failure; an exception from opening the file
     * propagates to the future instead.
     */
    fun doSendFile(path: String): Boolean {

        val sectionList = ArrayList<FirmwareSection>()
        val fis = FileInputStream(path)
        fis.use {
            // `available()` is taken as the file size, which accepts 65 bytes up to 5 MiB.
            val fileSize = fis.available()
            if (fileSize <= 64 || fileSize > 5 * 1024 * 1024) {
                Log.logger.error("file size error:{}", fileSize)
                return false
            }
            var offset = 0
            while (true) {
                // Each section is a 64-byte header followed by `imageSize` data bytes. The header
                // starts with "GQF" and holds little-endian 32-bit fields: address at 16, size at
                // 20, CRC at 24 and a continuation value at 28. For example, bytes 20..23 of 00 10
                // 00 00 give a size of 4096.
                val sectionHeader = ByteArray(64)
                val headerLen = fis.read(sectionHeader)
                if (headerLen != 64) {
                    Log.logger.error("read section header err:{}", headerLen)
                    return false
                }
                offset += 64
                if (sectionHeader[0] != 'G'.toByte() || sectionHeader[1] != 'Q'.toByte() || sectionHeader[2] != 'F'.toByte()) {
                    Log.logger.error("section header error:{} {} {}", sectionHeader[0], sectionHeader[1], sectionHeader[2])
                    return false
                }
                var imageAddr = sectionHeader[16 + 0].toUByte().toLong()
                imageAddr = imageAddr or (sectionHeader[17].toUByte().toLong() shl 8)
                imageAddr = imageAddr or (sectionHeader[18].toUByte().toLong() shl 16)
                imageAddr = imageAddr or (sectionHeader[19].toUByte().toLong() shl 24)
                var imageSize = sectionHeader[16 + 4].toUByte().toLong()
                imageSize = imageSize or (sectionHeader[21].toUByte().toLong() shl 8)
                imageSize = imageSize or (sectionHeader[22].toUByte().toLong() shl 16)
                imageSize = imageSize or (sectionHeader[23].toUByte().toLong() shl 24)

                var imageCrc = sectionHeader[24].toUByte().toLong()
                imageCrc = imageCrc or (sectionHeader[25].toUByte().toLong() shl 8)
                imageCrc = imageCrc or (sectionHeader[26].toUByte().toLong() shl 16)
                imageCrc = imageCrc or (sectionHeader[27].toUByte().toLong() shl 24)

                var sectionLost = sectionHeader[28].toUByte().toLong()
                sectionLost = sectionLost or (sectionHeader[29].toUByte().toLong() shl 8)
                sectionLost = sectionLost or (sectionHeader[30].toUByte().toLong() shl 16)
                sectionLost = sectionLost or (sectionHeader[31].toUByte().toLong() shl 24)


                if (offset + imageSize > fileSize) {
                    Log.logger.error("section size error:{} {} {}", offset, imageSize, fileSize)
                    return false;
                }
                val imageData = ByteArray(imageSize.toInt())
                val dataLen = fis.read(imageData)
                if (dataLen != imageSize.toInt()) {
                    Log.logger.error("read image data failed:{}", dataLen)
                    return false
                }
                sectionList.add(
                    FirmwareSection(
                        imageAddr, imageSize, imageCrc,
                        imageData
                    )
                )
                Log.logger.info(
                    "get header addr:{} size:{} crc:{}",
                    String.format("%08X", imageAddr),
                    imageSize,
                    String.format("%08X", imageCrc)
                )
                // A zero continuation value marks the last section.
                if (sectionLost == 0L)
                    break;
            }
        }
        Log.logger.info("start send file..................")
        messageQueue.clear()
        var retry = 0;
        while (true) {
            // The text command is followed by a 1 s pause before the binary mode request. Three
            // misses only log a timeout and fall through to HELLO, which then decides whether to
            // continue.
            messageSender.sendString("fwupdate GqTech START\n")
            Thread.sleep(1000)
            messageQueue.clear()
            messageSender.fwuModRequest()
            var response = waitResponse(1000)
            if (response != null && response.type == NTFWUCNF) {
                Log.logger.info("ENTFWU.REQ success")
                break
            } else {
                retry += 1
                if (retry >= 3) {
                    Log.logger.error("ENTFWU.REQ timeout")
                    break
                }
            }
        }
        retry = 0;
        // HELLO gets up to three tries of 1 s each; failing all three aborts the transfer.
        while (true) {
            messageQueue.clear()
            messageSender.helloRequest()
            val response = waitResponse(1000)
            if (response != null && response.type == HELLOCNF) {
                Log.logger.info("HELLO.REQ success")
                break
            } else {
                retry += 1
                if (retry >= 3) {
                    Log.logger.error("HELLO.REQ timeout")
                    return false
                }
            }
        }
        var lastPercent=0
        for (section in sectionList) {
            retry = 0
            lastPercent = 0
            while (true) {
                messageQueue.clear()
                // Erases the section size plus 0x4000 bytes and allows 5 s. A zero status in
                // payload byte 0 means success, while a nonzero status, a wrong type or a timeout
                // uses up one of three tries.
                messageSender.eraseRequest(section.addr.toInt(), section.size.toInt() + 0x4000)
                val response = waitResponse(5000)
                if (response != null) {
                    if (response.type == ERASECNF) {
                        if (response.data[0].toInt() == 0) {
                            Log.logger.info("ERASE.REQ success")
                            break
                        } else {
                            Log.logger.error("ERASE.REQ error:{}", response.data[0])
                        }
                    }
                }

                retry += 1
                if (retry >= 3) {
                    Log.logger.error("ERASE.REQ timeout")
                    return false
                }
            }
            var pos = 0
            var addr = section.addr.toInt()
            do {
                // Chunks are at most 240 bytes. For example, a 500-byte section is sent as 240,
                // 240 and 20, giving percent values 48, 96 and 100.
                val len = if ((section.size.toInt() - pos) < 240) (section.size.toInt() - pos) else 240
                val programRet = program(addr, section.data, pos, len)
                if (!programRet)
                    return false;
                addr += len
                pos += len
                percent=pos*100/ section.size.toInt()

                var thisPercent=percent
                // Progress is logged on every gain of at least 10 points and at 100; `lastPercent`
                // resets for each section.
                if(thisPercent-lastPercent>=10 ||thisPercent==100) {
                    Log.logger.info("send file percent:{}",percent)
                    lastPercent = thisPercent
                }
            } while (pos < section.size.toInt())

            //verifs.REQ
            var verifyRetry=0
            while (verifyRetry<3){
                messageQueue.clear()
                messageSender.verifyRequest(section.addr.toInt(),section.size.toInt())
                val response=waitResponse(2000)
                if(response!=null && response.type==VERIFYCNF){
                    // The device CRC sits little-endian in the first four payload bytes. A
                    // mismatch with the header CRC aborts at once without a retry.
                    var crc:Long=response.data[0].toUByte().toLong()
                    crc=crc  or (response.data[1].toUByte().toLong() shl 8)
                    crc=crc  or (response.data[2].toUByte().toLong() shl 16)
                    crc=crc  or (response.data[3].toUByte().toLong() shl 24)
                    if(crc==section.crc){
                        Log.logger.info("VERIFY.REQ success")
                    }else{
                        Log.logger.error("VERIFY.REQ error:{} {}",String.format("%08X",crc),String.format("%08X",section.crc))
                        return false
                    }
                    //do reboot
                    var rebootRetry=0
                    // The reboot is requested after each section is verified, inside the section
                    // loop, with three tries of 1 s each.
                    while (rebootRetry<3){
                        messageQueue.clear()
                        messageSender.rebootRequest()
                        val response=waitResponse(1000)
                        if(response!=null && response.type==REBOOTCNF){
                            Log.logger.info("REBOOT.REQ success")
                            break;
                        }
                        rebootRetry++
                    }
                    if(rebootRetry>=3) {
                        Log.logger.error("REBOOT.REQ timeout")
                        return false
                    }
                    // Leaves the verify loop with `verifyRetry` below 3, so the timeout check
                    // after it does not fire.
                    break
                }
                verifyRetry++
            }

            if(verifyRetry>=3) {
                Log.logger.error("VERIFY.REQ timeout")
                return false
            }
        }

        return true;
    }

    /**
     * Writes one chunk. A missing or wrong-type confirmation is retried up to three times, with
     * `continue` jumping to the loop condition, while a nonzero status byte fails at once without
     * a retry.
     */
    fun program(addr: Int, byteArray: ByteArray, of: Int, size: Int): Boolean {
        var retry = 0
        do {
            messageQueue.clear()
            messageSender.programRequest(addr, byteArray, of, size)
            val response = waitResponse(1000)
            if (response == null || response.type != PROGRAMCNF) {
                Log.logger.warn("PROGRAM.REQ timeout")
                if (++retry >= 3) {
                    Log.logger.error("PROGRAM.REQ timeout")
                    return false
                } else continue
            }
            if (response.data[0].toInt() == 0) {
                return true
            } else {
                Log.logger.error("PROGRAM.REQ error:{}",response.data[0])
                return false
            }

        } while (retry < 3)
        return false
    }
}
