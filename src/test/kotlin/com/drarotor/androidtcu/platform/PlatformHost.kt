package com.drarotor.androidtcu.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.core.connection.CommonConnectService
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import java.math.BigDecimal
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts CommonConnectService as the app's binder does and plays the network coming up.
 * The platform state lives in objects that are built once per process (managers, strategies, topics):
 * each platform test class runs as its own process start, in a Robolectric sandbox of its own, which
 * an instrumented package of its own name (holding no classes) gives it: @Config(instrumentedPackages).
 */
object PlatformHost {
    fun startService(): CommonConnectService {
        val service = Robolectric.buildService(CommonConnectService::class.java).create().get()
        service.setupConnection()
        return service
    }

    /** One idle DC gun with its charge parameters and meter, as ChargeManager.init and EleService set them up. */
    fun oneIdleGun(): GunInfo {
        val gun = GunInfo(1, StatusData.ChargeStatusType.IDLE)
        ChargeDataManager.gunInfoList.add(gun)
        ChargeDataManager.chargeParamList.add(ChargeParamEvent(0, BigDecimal(9999), 1, ""))
        EleService.outMeterInfo.add(MeterInfo(1, true, 0.0, 0.0, voltage = 0.0, current = 0.0, address = "1"))
        return gun
    }

    private var network: android.net.Network? = null
    private val told = mutableSetOf<ConnectivityManager.NetworkCallback>()

    /**
     * The default network with internet becomes available: every registered callback hears of it,
     * and, as Android does, so does each one registered later (while waitFor runs).
     */
    fun networkAvailable() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = ShadowNetwork.newInstance(1)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(net, caps)
        network = net
        told.clear()
        tellNetwork()
    }

    private fun tellNetwork() {
        val net = network ?: return
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).networkCallbacks.toList().filter { told.add(it) }.forEach { it.onAvailable(net) }
    }

    /** Runs the main looper (EventBus MAIN subscribers, Dispatchers.Main) until cond holds. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, cond: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            tellNetwork()
            if (cond()) return
            if (System.currentTimeMillis() > until) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    /** Takes the oldest message that matches (others stay), keeping the main looper running while it waits. */
    fun next(peer: MqttPeer, what: String, timeoutMs: Long = 15_000, match: (String, ByteArray) -> Boolean): ByteArray {
        var found: Pair<String, ByteArray>? = null
        waitFor(what, timeoutMs) {
            found = peer.received.firstOrNull { match(it.first, it.second) }
            found != null
        }
        peer.received.remove(found)
        return found!!.second
    }
}
