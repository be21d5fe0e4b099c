/*
 * Opens outbound TCP channels through one Bootstrap whose event loop group and setup are fixed at
 * construction. Each connect tags the new channel with SocketInfo so that ReconnectHandler can
 * retry it. Failed connects are routed into the same channelInactive path as disconnects.
 */
package com.drarotor.androidtcu.utils.nettyutils

import io.netty.bootstrap.Bootstrap
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.nio.NioEventLoopGroup

class NettyClient(private var initializer: ClientInitializer, nThreads: Int = 0) {
    private val bootstrap = Bootstrap()

    init {
        // An nThreads of 0 leaves the thread count to Netty's default.
        val eventLoopGroup = NioEventLoopGroup(nThreads)
        bootstrap.group(eventLoopGroup)
        initializer.initBootstrap(bootstrap)
    }
    @Synchronized
    fun connect(host: String, port: Int, retryPolicy: RetryPolicy? = null,
                operationComplete: ((future: ChannelFuture)->Unit)? = null) {
        val future = bootstrap.connect(host, port)
        // This is set before the connect completes, so any handler on this channel can find the
        // host, port and policy.
        future.channel().attr(ChannelConstants.SOCKRT_INFO).set(SocketInfo(host, port, retryPolicy))
        future.addListener(ChannelFutureListener {
            operationComplete?.invoke(it)
            if (!it.isSuccess){
                Log.logger.error("socket connect to $host:$port failed" + it.cause())
                // A failed connect never became active, so inactive is fired by hand to start
                // ReconnectHandler's retry.
                it.channel().pipeline().fireChannelInactive()
            }else{
                Log.logger.info("socket connect to $host:$port success")
            }
        })
    }
}
