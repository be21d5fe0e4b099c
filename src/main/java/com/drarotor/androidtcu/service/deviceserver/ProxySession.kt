package com.drarotor.androidtcu.service.deviceserver

import io.netty.channel.Channel
import io.netty.util.AttributeKey

/**
 * One port-forward session of the device-server tunnel: sourceChannel is the tunnel connection the
 * session came in on, proxyChannel the local TCP connection it opened (which carries the session
 * id in SESSION_ID).
 */
class ProxySession(val sessionId: String, val sourceChannel: Channel?, val proxyChannel: Channel) {
    companion object {
        val SESSION_ID: AttributeKey<String> = AttributeKey.valueOf("deviceServerProxySessionId")
    }
}
