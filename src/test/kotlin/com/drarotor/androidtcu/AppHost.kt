package com.drarotor.androidtcu

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import java.time.Duration

/**
 * The host's part of Android that Robolectric only records: once [enabled] (by the start and by
 * the tests that run the app from its start), a started or bound service is created on the main
 * looper and its onStartCommand runs, a bound connection gets the service's own binder, and a
 * started activity is launched by [pump]. Registered in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
class AppHost : ShadowContextImpl() {

    @Implementation
    override fun startService(service: Intent): ComponentName? {
        if (enabled) main.post { start(service) }
        return super.startService(service)
    }

    @Implementation
    override fun bindService(intent: Intent, connection: ServiceConnection, flags: Int): Boolean {
        if (enabled) main.post {
            val controller = service(intent)
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.component, controller.get().onBind(intent))
        }
        return super.bindService(intent, connection, flags)
    }

    @Implementation
    override fun stopService(name: Intent): Boolean {
        if (enabled) main.post { services.remove(name.component?.className)?.destroy() }
        return super.stopService(name)
    }

    companion object {
        @JvmStatic var enabled = false
        val services = LinkedHashMap<String, ServiceController<out Service>>()
        val activities = ArrayList<ActivityController<out Activity>>()
        private val main by lazy { Handler(Looper.getMainLooper()) }

        private fun service(intent: Intent): ServiceController<out Service> =
            services.getOrPut(intent.component!!.className) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create()
            }

        private fun start(intent: Intent) {
            service(intent).withIntent(intent).startCommand(0, services.size)
        }

        /** Launches the activities started since the last call; true if there was one. */
        fun launchStarted(): Boolean {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return false
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            activities.add(Robolectric.buildActivity(cls, intent).setup())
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

        /** Ends what [launch] began, for the next test in the same sandbox. */
        fun reset() {
            enabled = false
            services.values.forEach { runCatching { it.destroy() } }
            services.clear()
            activities.clear()
        }

        /** Boots the app from its launcher activity with the host enabled. */
        fun launch(): Activity {
            enabled = true
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(launch.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(cls, launch).setup().also { activities.add(it) }.get()
        }
    }
}
