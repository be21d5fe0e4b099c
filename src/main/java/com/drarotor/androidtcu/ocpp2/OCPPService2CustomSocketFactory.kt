/*
 * Wraps a supplied SSLSocketFactory and changes only the layered createSocket(socket, host, port,
 * autoClose) overload. That overload narrows the enabled protocols to TLSv1.3 and TLSv1.2 where
 * the socket supports them and turns on HTTPS-style host name checking. The cipher suite queries
 * and every other createSocket overload pass straight to the delegate unchanged.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.logger
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Custom SSL Socket Factory: enables only TLS 1.2+ when the socket supports it.
 */
class OCPPService2CustomSocketFactory(private val defaultFactory: SSLSocketFactory) : SSLSocketFactory() {

    override fun getDefaultCipherSuites(): Array<String> {
        return defaultFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return defaultFactory.supportedCipherSuites
    }

    override fun createSocket(
        s: Socket?,
        host: String?,
        port: Int,
        autoClose: Boolean
    ): Socket {
        // The cast expects the delegate to return an SSLSocket; any other Socket type throws
        // ClassCastException here.
        val socket = defaultFactory.createSocket(s, host, port, autoClose) as SSLSocket

        // Dynamically filter: keep only TLS v1.2+
        val supportedProtocols = socket.supportedProtocols
        val desired = arrayOf("TLSv1.3", "TLSv1.2")
        // If the socket supports TLSv1, TLSv1.1 and TLSv1.2, enabled becomes [TLSv1.2]. The result
        // follows the order of desired, so TLSv1.3 comes first when present.
        val enabled = desired.filter { supportedProtocols.contains(it) }.toTypedArray()
        if (enabled.isNotEmpty()) {
            socket.setEnabledProtocols(enabled)
            logger.info("Enabled TLS protocols: ${enabled.contentToString()}")
        } else {
            // In this branch the enabled protocols stay as the delegate set them.
            logger.warn("No TLSv1.2+ supported, falling back to all supported protocols")
        }

        // Verify that the server certificate matches the requested host name
        socket.sslParameters = socket.sslParameters.apply {
            // The modified parameters are assigned back through the setter so that the socket
            // applies them during the handshake.
            endpointIdentificationAlgorithm = "HTTPS"
        }

        return socket
    }

    /**
     * This overload and the ones below return the delegate's sockets without the protocol filter
     * or the host name setting.
     */
    override fun createSocket(host: String?, port: Int): Socket {
        return defaultFactory.createSocket(host, port)
    }

    override fun createSocket(
        host: String?,
        port: Int,
        localHost: InetAddress?,
        localPort: Int
    ): Socket {
        return defaultFactory.createSocket(host, port, localHost, localPort)
    }

    override fun createSocket(host: InetAddress?, port: Int): Socket {
        return defaultFactory.createSocket(host, port)
    }

    override fun createSocket(
        addr: InetAddress?,
        port: Int,
        localAddr: InetAddress?,
        localPort: Int
    ): Socket {
        return defaultFactory.createSocket(addr, port, localAddr, localPort)
    }
}
