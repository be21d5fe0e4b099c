// Stand-in for the unserved com.littlegreens.netty TCP client library, built on io.netty; only the members the app calls,
// written from its callers: a reconnecting TCP client that hands what it reads to one NettyClientListener.
package com.littlegreens.netty.client;

import com.littlegreens.netty.client.listener.MessageStateListener;
import com.littlegreens.netty.client.listener.NettyClientListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

public class NettyTcpClient {
    public static final int STATUS_CONNECT_CLOSED = 0;
    public static final int STATUS_CONNECT_SUCCESS = 1;
    public static final int STATUS_CONNECT_ERROR = 2;

    private static final EventLoopGroup GROUP = new NioEventLoopGroup(2, new DefaultThreadFactory("netty-tcp-client", true));

    private final String host;
    private final int tcpPort;
    private final int index;
    private final int maxReconnectTimes;
    private final long reconnectIntervalTime;
    private final int maxPacketLong;
    private final int heartBeatInterval;
    private final boolean androidServer;

    private volatile NettyClientListener<Object> listener;
    private volatile boolean stringMessages;
    private volatile Channel channel;
    private volatile boolean connectStatus;
    private volatile boolean isNeedReconnect = true;
    private volatile boolean connecting;
    private volatile boolean reconnectPending;
    private int reconnectNum;
    private int pendingStatus = -1;
    private String pendingMsg;

    private NettyTcpClient(Builder b) {
        host = b.host;
        tcpPort = b.tcpPort;
        index = b.index;
        maxReconnectTimes = b.maxReconnectTimes;
        reconnectIntervalTime = b.reconnectIntervalTime;
        maxPacketLong = b.maxPacketLong;
        heartBeatInterval = b.heartBeatInterval;
        androidServer = b.androidServer;
    }

    /** Starts connecting in the background; the result comes to the listener, which may be set afterwards. */
    public synchronized void connect() {
        if (connecting || connectStatus) return;
        connecting = true;
        isNeedReconnect = true;
        Bootstrap bootstrap = new Bootstrap()
                .group(GROUP)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10_000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new InboundHandler());
                    }
                });
        bootstrap.connect(host, tcpPort).addListener((ChannelFuture f) -> {
            connecting = false;
            if (f.isSuccess()) {
                channel = f.channel();
                connectStatus = true;
                reconnectNum = 0;
                notifyStatus(STATUS_CONNECT_SUCCESS, "connected to " + host + ":" + tcpPort);
            } else {
                connectStatus = false;
                notifyStatus(STATUS_CONNECT_ERROR, "connect to " + host + ":" + tcpPort + " failed: " + f.cause());
                reconnect(reconnectIntervalTime);
            }
        });
    }

    private synchronized void reconnect(long delayMs) {
        if (!isNeedReconnect || reconnectPending || connectStatus || connecting) return;
        if (reconnectNum >= maxReconnectTimes) return;
        reconnectNum++;
        reconnectPending = true;
        GROUP.schedule(() -> {
            synchronized (NettyTcpClient.this) {
                reconnectPending = false;
            }
            if (isNeedReconnect) connect();
        }, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
    }

    /**
     * Closes the link for good (no reconnect unless isNeedReconnect is set again). The close is
     * reported before this returns, so a connect that follows is seen after it.
     */
    public void disconnect() {
        isNeedReconnect = false;
        Channel c = channel;
        if (c != null) {
            closed(c);
            c.close();
        }
    }

    /** Reports the close of link c once: by disconnect() or when Netty finds it inactive. */
    private void closed(Channel c) {
        synchronized (this) {
            if (c != channel || !connectStatus) return;
            connectStatus = false;
        }
        notifyStatus(STATUS_CONNECT_CLOSED, "connection closed");
    }

    /** Closes the link and lets the client reconnect. */
    public void disconnectRe() {
        isNeedReconnect = true;
        Channel c = channel;
        if (c != null && c.isActive()) c.close();
        else reconnect(0);
    }

    public boolean isNeedReconnect() {
        return isNeedReconnect;
    }

    public void setNeedReconnect(boolean needReconnect) {
        isNeedReconnect = needReconnect;
        // as after a lost link (channelInactive): a link just closed by disconnect() is retried after the wait
        if (needReconnect && !connectStatus) reconnect(Math.min(reconnectIntervalTime, 2_000));
    }

    public boolean getConnectStatus() {
        return connectStatus;
    }

    public boolean isChannelOpen() {
        Channel c = channel;
        return c != null && c.isOpen();
    }

    public Channel getChannel() {
        return channel;
    }

    public int getIndex() {
        return index;
    }

    @SuppressWarnings("unchecked")
    public void setListener(NettyClientListener<?> l) {
        int status;
        String msg;
        synchronized (this) {
            listener = (NettyClientListener<Object>) l;
            stringMessages = l != null && wantsString(l.getClass());
            status = pendingStatus;
            msg = pendingMsg;
            pendingStatus = -1;
        }
        if (l != null && status >= 0) l.onClientStatusConnectChanged(status, index, msg);
    }

    private static boolean wantsString(Class<?> c) {
        for (Type t : c.getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == NettyClientListener.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0] == String.class;
            }
        }
        return false;
    }

    private void notifyStatus(int status, String msg) {
        NettyClientListener<Object> l;
        synchronized (this) {
            l = listener;
            if (l == null) {
                pendingStatus = status;
                pendingMsg = msg;
                return;
            }
        }
        l.onClientStatusConnectChanged(status, index, msg);
    }

    public boolean sendMsgToServer(byte[] data, MessageStateListener stateListener) {
        Channel c = channel;
        if (data == null || c == null || !connectStatus || !c.isActive() || data.length > maxPacketLong) {
            if (stateListener != null) stateListener.isSendSuccess(false);
            return false;
        }
        c.writeAndFlush(Unpooled.wrappedBuffer(data)).addListener((ChannelFuture f) -> {
            if (stateListener != null) stateListener.isSendSuccess(f.isSuccess());
        });
        return true;
    }

    /** The String form carries the bytes as hex text. */
    public boolean sendMsgToServer(String hex, MessageStateListener stateListener) {
        if (hex == null) {
            if (stateListener != null) stateListener.isSendSuccess(false);
            return false;
        }
        String s = hex.replace(" ", "");
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return sendMsgToServer(out, stateListener);
    }

    private class InboundHandler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf buf) {
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            NettyClientListener<Object> l = listener;
            if (l == null) return;
            if (stringMessages) {
                StringBuilder sb = new StringBuilder(bytes.length * 2);
                for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
                l.onMessageResponseClient(sb.toString(), index);
            } else {
                l.onMessageResponseClient(bytes, index);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            closed(ctx.channel());
            // The library waits the reconnect interval before it retries a lost link; here the wait
            // is cut to 2 s so runs on this machine stay short (still past the 1 s in which the CCYD
            // manager ignores status changes). Failed attempts wait the whole interval.
            reconnect(Math.min(reconnectIntervalTime, 2_000));
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    public static class Builder {
        private String host;
        private int tcpPort;
        private int index;
        private int maxReconnectTimes = Integer.MAX_VALUE;
        private long reconnectIntervalTime = 5000;
        private int maxPacketLong = 1024;
        private int heartBeatInterval = 5;
        private boolean androidServer;

        public Builder setHost(String host) { this.host = host; return this; }
        public Builder setTcpPort(int tcpPort) { this.tcpPort = tcpPort; return this; }
        public Builder setIndex(int index) { this.index = index; return this; }
        public Builder setMaxReconnectTimes(int times) { this.maxReconnectTimes = times; return this; }
        public Builder setReconnectIntervalTime(long ms) { this.reconnectIntervalTime = ms; return this; }
        public Builder setMaxPacketLong(int max) { this.maxPacketLong = max; return this; }
        /** Kept for the callers; heartbeats are sent by the app itself. */
        public Builder setHeartBeatInterval(int seconds) { this.heartBeatInterval = seconds; return this; }
        /** Kept for the callers; it does not change how the client works. */
        public Builder setAndroidServer(boolean androidServer) { this.androidServer = androidServer; return this; }
        public NettyTcpClient build() { return new NettyTcpClient(this); }
    }
}
