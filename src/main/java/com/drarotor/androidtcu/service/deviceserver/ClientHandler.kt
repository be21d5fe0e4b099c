package com.drarotor.androidtcu.service.deviceserver

import com.drarotor.androidtcu.utils.nettyutils.NettyClient
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler

/**
 * Handles the messages of the device-server tunnel. Plain stand-in: the vendor's commands are not
 * known, so messages are only logged; proxy is the client that would open port-forward sessions.
 */
class ClientHandler(private val proxy: NettyClient) : SimpleChannelInboundHandler<Message>() {
    override fun channelActive(ctx: ChannelHandlerContext) {
        Log.logger.info("device server connected: ${ctx.channel().remoteAddress()}")
        super.channelActive(ctx)
    }

    override fun channelRead0(ctx: ChannelHandlerContext, msg: Message) {
        Log.logger.info("device server message sn=${msg.sn} type=${msg.type} ${msg.data.readableBytes()} bytes")
    }
}
