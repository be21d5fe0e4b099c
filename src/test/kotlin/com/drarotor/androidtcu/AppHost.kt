package com.drarotor.androidtcu

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.view.View
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowContextImpl
import java.time.Duration

/**
 * The host's part of Android that Robolectric only records: once [enabled] (by the start and by
 * the tests that run the app from its start), a started or bound service is created on the main
 * looper and its onStartCommand runs, a bound connection gets the service's own binder, and a
 * started activity is launched by [pump]; the start reports the charger's link ([Link]).
 * Registered in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
class AppHost : ShadowContextImpl() {

    @Implementation
    override fun startService(service: Intent): ComponentName? {
        if (enabled) onMain { start(service) }
        return super.startService(service)
    }

    @Implementation
    override fun bindService(intent: Intent, connection: ServiceConnection, flags: Int): Boolean {
        if (!enabled) return super.bindService(intent, connection, flags)
        onMain {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.component, service(intent).get().onBind(intent))
            super.bindService(intent, connection, flags)
        }
        return true
    }

    @Implementation
    override fun stopService(name: Intent): Boolean {
        if (enabled) onMain { services.remove(name.component?.className)?.destroy() }
        return super.stopService(name)
    }

    /**
     * The charger's link, which Robolectric's ConnectivityManager never reports: once
     * [networkAvailable], the default network has internet and every network callback hears of it
     * on its handler, and so does each one registered later, as on Android. Registered in
     * robolectric.properties.
     */
    @Implements(ConnectivityManager::class)
    class Link : ShadowConnectivityManager() {
        @Implementation
        override fun registerDefaultNetworkCallback(networkCallback: ConnectivityManager.NetworkCallback, handler: Handler?) {
            super.registerDefaultNetworkCallback(networkCallback, handler)
            announce()
        }

        @Implementation
        override fun registerNetworkCallback(request: NetworkRequest, networkCallback: ConnectivityManager.NetworkCallback, handler: Handler?) {
            super.registerNetworkCallback(request, networkCallback, handler)
            announce()
        }

        /** Once the link is up, tells the callbacks of it again: those not told yet hear onAvailable. */
        private fun announce() {
            val net = activeNetwork ?: return
            getNetworkCapabilities(net)?.takeIf { it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
                ?.let { setNetworkCapabilities(net, it) }
        }
    }

    companion object {
        @JvmStatic var enabled = false
        val services = LinkedHashMap<String, ServiceController<out Service>>()
        val activities = ArrayList<ActivityController<out Activity>>()
        private val main by lazy { Handler(Looper.getMainLooper()) }

        /** Runs [block] now on the main thread, or posts it there from another thread. */
        private fun onMain(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
        }

        /**
         * The service of [intent], created once: it is registered before its creation, as
         * creating it runs the main looper, where a bind posted with the start would create it again.
         */
        private fun service(intent: Intent): ServiceController<out Service> {
            val name = intent.component!!.className
            services[name]?.let { return it }
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildService(Class.forName(name) as Class<Service>, intent)
            services[name] = controller
            return controller.create()
        }

        private fun start(intent: Intent) {
            service(intent).withIntent(intent).startCommand(0, services.size)
        }

        /** Launches the activities started since the last call; true if there was one. */
        fun launchStarted(): Boolean {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return false
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            activities.add(show(Robolectric.buildActivity(cls, intent).setup()))
            return true
        }

        /** Runs the main looper for [millis] as the device would, launching started activities. */
        fun pump(millis: Long) {
            val looper = shadowOf(Looper.getMainLooper())
            val end = System.currentTimeMillis() + millis
            do {
                looper.idleFor(Duration.ofMillis(10))
                while (launchStarted()) looper.idle()
                Thread.sleep(10)
            } while (System.currentTimeMillis() < end)
        }

        /**
         * Robolectric leaves a new window's visibility GONE, so drawables in it stay hidden and an
         * animation such as the splash screen's never plays; the window is shown as Android does.
         */
        private fun <T : ActivityController<out Activity>> show(controller: T): T {
            View::class.java.getDeclaredMethod("dispatchVisibilityAggregated", Boolean::class.javaPrimitiveType)
                .apply { isAccessible = true }.invoke(controller.get().window.decorView, true)
            return controller
        }

        /** Ends what [launch] began, for the next test in the same sandbox. */
        fun reset() {
            enabled = false
            activities.reversed().forEach { runCatching { it.pause().stop().destroy() } }
            services.values.forEach { runCatching { it.destroy() } }
            services.clear()
            activities.clear()
        }

        /** The charger's link comes up: its default network has internet (see [Link]). */
        fun networkAvailable() {
            val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            val net = cm.activeNetwork!!
            val caps = NetworkCapabilities(cm.getNetworkCapabilities(net))
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(cm).setNetworkCapabilities(net, caps)
        }

        /** Boots the app from its launcher activity with the host enabled and the link up. */
        fun launch(): Activity {
            enabled = true
            networkAvailable()
            // Robolectric drops the main looper's pending messages between tests, which can leave
            // EventBus's main-thread poster waiting for a message that never comes; a process
            // starts with it idle.
            val poster = EventBus::class.java.getDeclaredField("mainThreadPoster").apply { isAccessible = true }.get(EventBus.getDefault())
            poster.javaClass.getDeclaredField("handlerActive").apply { isAccessible = true }.setBoolean(poster, false)
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(launch.component!!.className) as Class<Activity>
            return show(Robolectric.buildActivity(cls, launch).setup()).also { activities.add(it) }.get()
        }
    }
}
