package com.drarotor.androidtcu

import android.os.Environment
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.util.ContextInitializer
import com.drarotor.androidtcu.serial.PtyPeer
import com.tencent.mmkv.MMKV
import java.io.File
import java.nio.file.Files
import java.util.Properties
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.slf4j.LoggerFactory

/**
 * The start (see README): boots the app under Robolectric as Android would, MyApplication from the
 * manifest and then the launcher activity, whose services and screens AppHost starts, and keeps
 * the main looper running until stopped.
 * System properties: tcu.data, the folder that keeps the app's data between runs (default
 * ./tcu-data); tcu.settings, "KEY=value;KEY=value" stored in the settings before start.
 * Surefire leaves it out of the test run; `-Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val data = File(System.getProperty("tcu.data")?.takeIf { it.isNotBlank() } ?: "tcu-data").absoluteFile
        keep(app.filesDir, File(data, "files"))
        keep(app.getDatabasePath("x").parentFile!!, File(data, "databases"))
        keep(Environment.getExternalStorageDirectory(), File(data, "sdcard"))
        MMKV.initialize(app)

        val settings = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
        System.getProperty("tcu.settings").orEmpty().split(';').filter { '=' in it }.forEach {
            settings.encode(it.substringBefore('=').trim(), it.substringAfter('=').trim())
        }
        // the card reader, meter and LED board not named by a setting are pseudo-terminals with no
        // device behind them (this machine has no /dev/ttyS9 or /dev/ttyS1; the app opens them at start).
        // Each start gives its own: a setting that still holds what an earlier start gave (kept in
        // mmkv/ptys beside the settings) gets a new one; one the user named stays.
        val ptys = File(MMKV.getRootDir(), "ptys")
        val given = Properties().apply { if (ptys.exists()) ptys.inputStream().use { load(it) } }
        for (key in listOf("CARD_SERIAL_PORT", "METER_SERIAL_PORT", "LED_SERIAL_PORT")) {
            val value = settings.getString(key, null)
            if (value == null || value == given.getProperty(key)) settings.encode(key, PtyPeer().path.also { given.setProperty(key, it) })
            else given.remove(key)
        }
        ptys.outputStream().use { given.store(it, null) }
        // the log files (logback.xml) go where the kept storage and the settings now say
        (LoggerFactory.getILoggerFactory() as LoggerContext).run { reset(); ContextInitializer(this).autoConfig() }

        AppHost.launch()
        MyApplication.logger.info("app running, data in $data; stop with Ctrl-C")
        while (true) {
            try {
                AppHost.pump(1000)
            } catch (e: Throwable) {
                MyApplication.logger.error("main looper task failed", e)
            }
        }
    }

    /** Replaces an app folder by a link into the data folder, so what the app writes there stays. */
    private fun keep(dir: File, into: File) {
        into.mkdirs()
        dir.deleteRecursively()
        dir.parentFile!!.mkdirs()
        Files.createSymbolicLink(dir.toPath(), into.toPath())
    }
}
