package com.drarotor.androidtcu.service.deviceserver

import com.drarotor.androidtcu.service.deviceserver.terminal.TerminalSession
import com.drarotor.androidtcu.utils.nettyutils.NettyClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.timeout.IdleStateEvent
import io.netty.util.concurrent.ScheduledFuture
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

/**
 * The device's side of the device-server tunnel. On connect it logs in (device info, station id,
 * root password) and then reports the pile status whenever it changes; it answers the server's
 * config commands through TCUSdk, runs remote shells (TerminalMapping) and opens port-forward
 * sessions through [proxy] (ProxySessionMapping, TcpProxyHandler).
 */
class ClientHandler(private val proxy: NettyClient) : SimpleChannelInboundHandler<Message>() {
    private val gson = Gson()
    private var statusTask: ScheduledFuture<*>? = null

    override fun channelActive(ctx: ChannelHandlerContext) {
        Log.logger.info("device server connected: ${ctx.channel().remoteAddress()}")
        ctx.writeAndFlush(MessageBuilder.login(TCUSdk.serverConfig.stationId, DeviceServerService.rootPassword,
            TCUSdk.callBack.deviceServerInfo))
        DeviceStatus.init()
        statusTask = ctx.executor().scheduleAtFixedRate({
            DeviceStatus.poll()
            if (DeviceStatus.isPileStatusChanged()) {
                ctx.writeAndFlush(MessageBuilder.heartbeat(DeviceStatus.pileStatus))
            }
        }, 5, 5, TimeUnit.SECONDS)
        super.channelActive(ctx)
    }

    override fun channelInactive(ctx: ChannelHandlerContext) {
        statusTask?.cancel(false)
        TerminalMapping.clear()
        ProxySessionMapping.closeSessions(ctx.channel())
        super.channelInactive(ctx)
    }

    override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
        if (evt is IdleStateEvent) {
            ctx.writeAndFlush(MessageBuilder.heartbeat(DeviceStatus.pileStatus))
        } else {
            super.userEventTriggered(ctx, evt)
        }
    }

    override fun channelRead0(ctx: ChannelHandlerContext, msg: Message) {
        val data = ByteArray(msg.data.readableBytes()).also { msg.data.readBytes(it) }
        // Session messages: id, a 0 byte, payload.
        val split = data.indexOf(0).let { if (it < 0) data.size else it }
        val sessionId = String(data, 0, split, StandardCharsets.UTF_8)
        val payload = if (split < data.size) data.copyOfRange(split + 1, data.size) else ByteArray(0)
        when (msg.type) {
            MessageBuilder.TYPE_LOGIN -> {
                val code = data.firstOrNull()?.toInt() ?: -1
                Log.logger.info("device server login result $code")
                if (code != 0) ctx.close()
            }
            MessageBuilder.TYPE_HEARTBEAT -> Unit
            MessageBuilder.TYPE_CMD -> ctx.writeAndFlush(command(msg.sn, String(data, StandardCharsets.UTF_8)))
            MessageBuilder.TYPE_TERM_LOGIN -> {
                val code = try {
                    TerminalMapping.addTerminal(sessionId, TerminalSession { out ->
                        ctx.writeAndFlush(MessageBuilder.termData(sessionId, out))
                    })
                    0
                } catch (e: Exception) {
                    Log.logger.error("terminal $sessionId: ${e.message}")
                    1
                }
                ctx.writeAndFlush(MessageBuilder.result(msg.sn, MessageBuilder.TYPE_TERM_LOGIN, sessionId, code))
            }
            MessageBuilder.TYPE_TERM_DATA -> TerminalMapping.getTerminal(sessionId)?.write(payload)
            MessageBuilder.TYPE_TERM_LOGOUT -> TerminalMapping.removeTerminal(sessionId)
            MessageBuilder.TYPE_HTTP_CONNECT -> {
                val target = String(payload, StandardCharsets.UTF_8)
                val host = target.substringBeforeLast(':')
                val port = target.substringAfterLast(':').toIntOrNull() ?: 0
                val source = ctx.channel()
                proxy.connect(host, port) { future ->
                    if (future.isSuccess) {
                        future.channel().attr(ProxySession.SESSION_ID).set(sessionId)
                        ProxySessionMapping.addSession(ProxySession(sessionId, source, future.channel()))
                    }
                    source.writeAndFlush(MessageBuilder.result(msg.sn, MessageBuilder.TYPE_HTTP_CONNECT, sessionId,
                        if (future.isSuccess) 0 else 1))
                }
            }
            MessageBuilder.TYPE_HTTP_DATA ->
                ProxySessionMapping.getSession(sessionId)?.proxyChannel?.writeAndFlush(Unpooled.wrappedBuffer(payload))
            MessageBuilder.TYPE_HTTP_CLOSE -> ProxySessionMapping.getSession(sessionId)?.proxyChannel?.close()
            else -> Log.logger.warn("device server message sn=${msg.sn} type=${msg.type} not handled")
        }
    }

    /** Runs one config command of the server: {"cmd": name, "data": argument}. */
    private fun command(sn: Int, text: String): Message {
        return try {
            val json = JsonParser.parseString(text).asJsonObject
            val arg = json.get("data")
            val result: Any? = when (json.get("cmd")?.asString) {
                "getServerConfig" -> TCUSdk.serverConfig
                "setServerConfig" -> TCUSdk.serverConfig = gson.fromJson(arg, ServerConfig::class.java)
                "getConnectorConfig" -> TCUSdk.connectorConfig
                "getSystemConfig" -> TCUSdk.systemConfig
                "getDeviceInfo" -> TCUSdk.callBack.deviceServerInfo
                "reboot" -> TCUSdk.callBack.reboot((arg as? JsonObject)?.get("system")?.asBoolean == true)
                "setPassword" -> (arg as JsonObject).let {
                    TCUSdk.callBack.setPassword(it.get("user").asString, it.get("password").asString)
                }
                else -> return MessageBuilder.cmdReply(sn, 1, null)
            }
            MessageBuilder.cmdReply(sn, 0, result.takeIf { it != Unit })
        } catch (e: Exception) {
            Log.logger.error("device server command failed: ${e.message}")
            MessageBuilder.cmdReply(sn, 2, e.message)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        Log.logger.error("device server: ${cause.message}")
        ctx.close()
    }
}
