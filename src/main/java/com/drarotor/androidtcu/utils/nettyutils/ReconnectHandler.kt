/*
 * Keeps a client connection alive by reconnecting whenever its channel goes inactive. Each channel
 * carries a SocketInfo attribute holding its host, port and retry policy. channelInactive asks
 * that policy whether to retry and how long to wait, then schedules a connect on the same event
 * loop. A failed connect fires channelInactive on the new channel so the cycle repeats.
 */
package com.drarotor.androidtcu.utils.nettyutils

import com.drarotor.androidtcu.utils.MmkvUtils
import io.netty.bootstrap.Bootstrap
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.util.AttributeMap
import java.util.concurrent.TimeUnit

class ReconnectHandler(private val bootstrap: Bootstrap) : ChannelInboundHandlerAdapter() {

    override fun channelActive(ctx: ChannelHandlerContext) {
        val info = ctx.channel().attr(ChannelConstants.SOCKRT_INFO).get()
        val host = info.host
        val port = info.port
        Log.logger.info("reconnect to $host:$port success")
        super.channelActive(ctx)
    }

    override fun channelInactive(ctx: ChannelHandlerContext) {
        val channel = ctx.channel()
        val info = channel.attr(ChannelConstants.SOCKRT_INFO).get()
        val retryPolicy = info.retryPolicy
        var host = info.host
        val port = info.port
        Log.logger.error("socket $host:$port disconnect")
        // A null policy, or one that refuses more retries, closes the channel instead of
        // scheduling a reconnect.
        if (retryPolicy?.allowRetry() == true) {
            val sl = retryPolicy.getSleepTimeMs()
            Log.logger.info("reconnect to $host:$port after $sl ms")
            channel.eventLoop().schedule({
                // once the back-off reaches 32 s, switch to the default address
                if (sl == 32000L){
                    // host is a captured var, so the fallback also goes into the new SocketInfo
                    // and later retries keep it. For example, a 32000 ms sleep connects to the
                    // stored RECONNECT_DEFAULT_ADDRESS on the same port.
                    host = MmkvUtils.mmkv.getString("RECONNECT_DEFAULT_ADDRESS", "203.0.113.10")
                    Log.logger.info("尝试五次失败 走默认IP reconnect to $host:$port ...........")
                }else{
                    Log.logger.info("reconnect to $host:$port ...........")
                }

                val future = bootstrap.connect(host, port)
                future.addListener(ChannelFutureListener { f ->
                    val map: AttributeMap = f.channel()
                    retryPolicy.reset()
                    // Set before the success check so a failed channel still carries the host,
                    // port and policy that its channelInactive needs.
                    map.attr(ChannelConstants.SOCKRT_INFO).set(SocketInfo(host, port, retryPolicy))
                    if (!f.isSuccess) {
                        Log.logger.info("reconnect to $host:$port failed" + f.cause())
                        f.channel().pipeline().fireChannelInactive()
                    }
                })
            }, sl, TimeUnit.MILLISECONDS)
        } else ctx.close()
        super.channelInactive(ctx)
    }

    @Deprecated("Deprecated in Java")
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        Log.logger.error(cause.message.toString())
        // Closing an active channel raises channelInactive, which hands the retry decision to the
        // logic above.
        ctx.close()
    }
}
