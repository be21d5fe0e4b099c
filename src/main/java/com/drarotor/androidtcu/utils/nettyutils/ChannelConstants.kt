/*
 * Declares the channel attribute key under which each connection's SocketInfo is stored and read.
 */
package com.drarotor.androidtcu.utils.nettyutils

import io.netty.util.AttributeKey

class ChannelConstants {
    companion object {
        @JvmStatic
        val SOCKRT_INFO: AttributeKey<SocketInfo> = AttributeKey.newInstance("SOCKRT_INFO")
    }
}
