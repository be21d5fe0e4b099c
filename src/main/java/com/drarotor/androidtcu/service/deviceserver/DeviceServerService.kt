/*
 * Android service that, when created, sets a fresh random root password and has a NettyClient
 * connect to the stored server address on port 59010 with exponential back-off retry; binding
 * returns null.
 */
package com.drarotor.androidtcu.service.deviceserver

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.nettyutils.ExponentialBackOffRetry
import com.drarotor.androidtcu.utils.nettyutils.NettyClient

import java.util.UUID

class DeviceServerService : Service() {
    private var nettyClient: NettyClient? = null
    companion object{
        @JvmStatic
        var rootPassword = "123456"
        @JvmStatic
        val deviceServerAddress: String = MmkvUtils.getServerIp()
    }

    override fun onBind(intent: Intent?): IBinder? {
        Log.logger.error("DeviceServerService onBind")
        return null
    }

    override fun onCreate() {
        val address = deviceServerAddress
        Log.logger.info("DeviceServerService start...")
        // A UUID without hyphens is 32 hex characters; the first 16 become the new password.
        rootPassword = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
        nettyClient = NettyClient(TcpClientInitializer(false), 1)
        nettyClient?.connect(address, 59010, ExponentialBackOffRetry(1000, 60 * 1000))
    }
}
