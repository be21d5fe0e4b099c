/*
 * Configures the bootstrap for proxy connections. It uses NIO keep-alive sockets with an 8192-byte
 * receive buffer, and each channel runs an idle timer ahead of TcpProxyHandler.
 */
package com.drarotor.androidtcu.service.deviceserver

import com.drarotor.androidtcu.utils.nettyutils.ClientInitializer
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.timeout.IdleStateHandler
import java.util.concurrent.TimeUnit

class TcpProxyInitializer: ClientInitializer() {
    private lateinit var bootstrap: Bootstrap

    override fun initBootstrap(bootstrap: Bootstrap) {
        this.bootstrap = bootstrap
        bootstrap.channel(NioSocketChannel::class.java)
        // 长连接
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true)
        bootstrap.option(ChannelOption.SO_RCVBUF, 8192)
        bootstrap.handler(object : ChannelInitializer<Channel>() {
            override fun  initChannel(ch: Channel) {
                // After 100 seconds with neither a read nor a write, an ALL_IDLE event reaches
                // TcpProxyHandler, which then closes the channel.
                ch.pipeline().addLast(
                    IdleStateHandler(0,
                        0, 100, TimeUnit.SECONDS))
                ch.pipeline().addLast(TcpProxyHandler())
            }
        })
    }
}
