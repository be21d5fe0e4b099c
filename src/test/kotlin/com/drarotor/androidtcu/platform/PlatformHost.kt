package com.drarotor.androidtcu.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.connection.CommonConnectService
import com.drarotor.androidtcu.service.ServerInfo
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Starts CommonConnectService as the app's binder does and plays the network coming up. */
object PlatformHost {
    fun startService(): CommonConnectService {
        // the platform state lives in objects that outlast one test in the same sandbox
        ServerInfo.serverStatus = false
        ServerInfo.serverLoginStatus = false
        PlatformTypeTag.IS_QS_CONNECTED = false
        PlatformTypeTag.QS_CAN_CONNECTED = false
        val service = Robolectric.buildService(CommonConnectService::class.java).create().get()
        service.setupConnection()
        return service
    }

    /** The default network with internet becomes available to every registered callback. */
    fun networkAvailable() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = ShadowNetwork.newInstance(1)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(network) }
    }

    /** Runs the main looper (EventBus MAIN subscribers, Dispatchers.Main) until cond holds. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, cond: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > until) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    /** Like MqttPeer.next, but keeps the main looper running while it waits. */
    fun next(peer: MqttPeer, what: String, timeoutMs: Long = 15_000, match: (String, ByteArray) -> Boolean): ByteArray {
        var found: ByteArray? = null
        waitFor(what, timeoutMs) {
            while (found == null) {
                val m = peer.received.poll() ?: break
                if (match(m.first, m.second)) found = m.second
            }
            found != null
        }
        return found!!
    }
}
