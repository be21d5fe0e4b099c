package com.drarotor.androidtcu.utils

import java.net.Inet4Address
import java.net.NetworkInterface

object NetUtils {
    /** The first IPv4 address of an interface that is up and not loopback, or null. */
    @JvmStatic
    fun getLocalIPAddress(): String? {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return null
            for (ni in interfaces) {
                if (!ni.isUp || ni.isLoopback) continue
                for (addr in ni.inetAddresses) {
                    if (addr is Inet4Address && !addr.isLoopbackAddress) {
                        return addr.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }
}
