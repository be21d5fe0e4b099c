package com.quadania.keepalive

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The system's BOOT_COMPLETED broadcast reaches the manifest's AutoBootReceiver, whose alarm starts the app. */
@RunWith(RobolectricTestRunner::class)
class AutoBootReceiverTest {

    @Test
    fun bootCompletedStartsTheLauncherActivity() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals("com.drarotor.androidtcu.ui.activity.SplashActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }
}
