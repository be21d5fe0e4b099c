package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.service.MeterReadingTest.Companion.pumpUntil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * A system update as POST /api/v1/update queues it (Updater.addTask, target 3): the image is
 * fetched over HTTP from a server on loopback and handed to the system installer's broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class UpdaterTest {

    @Test
    fun systemUpdateIsDownloadedAndHandedToTheInstaller() {
        val image = ByteArray(100_000) { (it % 251).toByte() }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/fw/update.zip") { ex ->
                ex.sendResponseHeaders(200, image.size.toLong())
                ex.responseBody.use { it.write(image) }
            }
            start()
        }
        try {
            assertTrue(Updater.addTask(UpdateTask(false, UpdateTask.TARGET_SYSTEM, 0,
                "http://127.0.0.1:${http.address.port}/fw/update.zip")))
            val app = RuntimeEnvironment.getApplication()
            fun installs() = shadowOf(app).broadcastIntents.filter { it.action == "com.avd.action.systemupdate" }
            pumpUntil(15_000) { installs().isNotEmpty() }
            assertArrayEquals(image, File(installs().single().getStringExtra("update_path")!!).readBytes())
        } finally {
            http.stop(0)
        }
    }
}
