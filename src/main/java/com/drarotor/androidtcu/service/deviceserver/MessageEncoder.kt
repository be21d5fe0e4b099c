package com.drarotor.androidtcu.service.deviceserver

import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.MessageToByteEncoder
import io.netty.util.ReferenceCountUtil
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Writes a Message as one frame in MessageDecoder's layout. The first frame of a connection is the
 * session key wrapped with the server's RSA key (TYPE_KEY, not encrypted), so the server holds the
 * key before any encrypted frame.
 */
class MessageEncoder(private val aesKey: ByteArray, private val aesKeyCiphertext: ByteArray) :
    MessageToByteEncoder<Message>() {
    private var keySent = false

    override fun encode(ctx: ChannelHandlerContext, msg: Message, out: ByteBuf) {
        if (!keySent) {
            writeFrame(out, 0, MessageBuilder.TYPE_KEY, 0, aesKeyCiphertext)
            keySent = true
        }
        val raw = ByteArray(msg.data.readableBytes())
        msg.data.readBytes(raw)
        ReferenceCountUtil.release(msg.data)
        val data = if (msg.encrypt) {
            Cipher.getInstance("AES/ECB/PKCS5Padding").run {
                init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES"))
                doFinal(raw)
            }
        } else raw
        writeFrame(out, msg.sn, msg.type, if (msg.encrypt) 1 else 0, data)
    }

    private fun writeFrame(out: ByteBuf, sn: Int, type: Int, flags: Int, data: ByteArray) {
        out.writeShortLE(0xACF5)
        out.writeShortLE(HEADER_SIZE + data.size)
        out.writeShortLE(sn)
        out.writeByte(type)
        out.writeByte(flags)
        out.writeBytes(data)
    }

    companion object {
        const val HEADER_SIZE = 8
    }
}
