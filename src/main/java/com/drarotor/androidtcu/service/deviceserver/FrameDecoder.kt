/*
 * Netty decoder that drops bytes until the 0xACF5 magic. It then cuts one frame, using a
 * little-endian length at bytes 2–3.
 */
package com.drarotor.androidtcu.service.deviceserver

import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.LengthFieldBasedFrameDecoder

import java.nio.ByteOrder

/**
 * With the -4 adjustment, a length value of 10 means a 10-byte frame, header included.
 */
class FrameDecoder : LengthFieldBasedFrameDecoder(
    ByteOrder.LITTLE_ENDIAN,
    65535,
    2,
    2,
    -4,
    0,
    true,
) {
    override fun decode(ctx: ChannelHandlerContext, inBuf: ByteBuf): Any? {
        // skip bytes until the frame magic 0xACF5 is found
        while (inBuf.readableBytes() > 2) {
            if (inBuf.getUnsignedShortLE(inBuf.readerIndex()) == 0xACF5) {
                return super.decode(ctx, inBuf)
            }
            inBuf.skipBytes(1)
        }
        // With two or fewer bytes left, nothing is emitted, and the bytes wait for more input.
        return null
    }

}
