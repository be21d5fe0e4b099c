// Stand-in for the unserved com.littlegreens.netty TCP client library (listener of NettyTcpClient); written from the app's callers.
package com.littlegreens.netty.client.listener;

/** Receives what a NettyTcpClient reads (byte[] as read, or a hex String when T is String) and its link state. */
public interface NettyClientListener<T> {
    void onMessageResponseClient(T msg, int index);

    /** statusCode: 1 connected, 0 link closed, 2 connect attempt failed. */
    void onClientStatusConnectChanged(int statusCode, int index, String msg);
}
