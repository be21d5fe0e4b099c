package com.drarotor.androidtcu.service.deviceserver

import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.MessageToMessageDecoder
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Turns one frame from FrameDecoder into a Message. Frame layout (little-endian): magic 0xACF5 (2),
 * frame length (2), sn (2), type (1), flags (1, bit 0: data encrypted with the session key,
 * AES-128/ECB/PKCS5), then the data.
 */
class MessageDecoder(private val aesKey: ByteArray) : MessageToMessageDecoder<ByteBuf>() {
    override fun decode(ctx: ChannelHandlerContext, frame: ByteBuf, out: MutableList<Any>) {
        frame.skipBytes(4)
        val sn = frame.readUnsignedShortLE()
        val type = frame.readUnsignedByte().toInt()
        val encrypt = frame.readUnsignedByte().toInt() and 1 == 1
        val raw = ByteArray(frame.readableBytes())
        frame.readBytes(raw)
        val data = if (encrypt) {
            Cipher.getInstance("AES/ECB/PKCS5Padding").run {
                init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"))
                doFinal(raw)
            }
        } else raw
        out.add(Message(sn, type, Unpooled.wrappedBuffer(data), encrypt))
    }
}
