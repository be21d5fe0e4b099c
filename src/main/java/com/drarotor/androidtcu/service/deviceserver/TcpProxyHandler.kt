/*
 * Netty handler for a proxied TCP connection that forwards bytes read from it to the session's
 * source channel as httpData messages. The channel's SESSION_ID attribute links it to a
 * ProxySessionMapping entry, which is removed when the channel goes inactive. Errors, all-idle
 * timeouts and reads without a session id close the channel.
 */
package com.drarotor.androidtcu.service.deviceserver

import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent

class TcpProxyHandler: SimpleChannelInboundHandler<ByteBuf>() {

    private fun removeSession(ctx: ChannelHandlerContext) {
        val sessionId = ctx.channel().attr(ProxySession.SESSION_ID).get() as String?
        if (sessionId != null) {
            ProxySessionMapping.removeSession(sessionId)
        }
    }

    override fun channelInactive(ctx: ChannelHandlerContext) {
        removeSession(ctx)
    }

    @Deprecated("Deprecated in Java")
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        Log.logger.error("proxy channel: ${cause.message}")
        ctx.channel().close()
    }

    override fun channelActive(ctx: ChannelHandlerContext) {
    }

    override fun channelRead0(ctx: ChannelHandlerContext?, msg: ByteBuf?) {
        if (ctx != null && msg != null && msg.readableBytes() != 0) {
            val sessionId = ctx.channel().attr(ProxySession.SESSION_ID).get() as String?
            if (sessionId != null) {
                val  session = ProxySessionMapping.getSession(sessionId)
                val sourceChannel = session?.sourceChannel
                // If the session is gone or has no source channel, the data is dropped and this
                // channel stays open.
                if (sourceChannel != null) {
                    // 分包
                    do {
                        // Each pass reads at most 4096 bytes, so 10000 readable bytes go out as
                        // 4096, 4096 and 1808.
                        var len = msg.readableBytes()
                        if (len > 4096) len = 4096
                        sourceChannel.writeAndFlush(MessageBuilder.httpData(sessionId, msg.readBytes(len)))
                    } while (msg.readableBytes() > 0)
                }
            } else {
                ctx.channel().close()
            }
        }
    }

    override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any?) {
        if (evt is IdleStateEvent) {
            // Reader-idle and writer-idle events are ignored.
            if (evt.state() == IdleState.ALL_IDLE) {
                ctx.channel().close()
            }
        }
    }
}
