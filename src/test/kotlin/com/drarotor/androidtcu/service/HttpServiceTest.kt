/*
 * Starts HttpService the way a startService call does and talks to its server over HTTP on
 * loopback. Requests run on one background thread while the test thread keeps idling the main
 * looper, so call returns only once the request has finished. A cookie jar keeps login cookies
 * across calls, so login followed by later calls acts as one browser session. ok checks the status
 * and the AjaxResult envelope, and loginAdmin makes sure an admin account exists before logging
 * in. Each test starts and shuts down its own server instance.
 */
package com.drarotor.androidtcu.service

import android.content.Intent
import android.os.Looper
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.UserInfo
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The web admin server as the app starts it (SplashActivity's startService of HttpService),
 * talked to over HTTP on 127.0.0.1:8891 as the browser pages do.
 */
@RunWith(RobolectricTestRunner::class)
class HttpServiceTest {
    private lateinit var service: HttpService
    /**
     * Cookies are keyed by name, so a newer cookie with the same name replaces the older one.
     */
    private val cookies = HashMap<String, Cookie>()
    private val client = OkHttpClient.Builder()
        .readTimeout(20, TimeUnit.SECONDS)
        .cookieJar(object : CookieJar {
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                // this@HttpServiceTest is needed because the parameter named cookies hides the
                // field.
                cookies.forEach { this@HttpServiceTest.cookies[it.name] = it }
            }
            // Sends every stored cookie to any URL, ignoring domain and path.
            override fun loadForRequest(url: HttpUrl): List<Cookie> = cookies.values.toList()
        })
        .build()
    /**
     * One thread, so requests run strictly one after another.
     */
    private val pool = Executors.newSingleThreadExecutor()

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        app.startService(Intent(app, HttpService::class.java))
        // The startService call above is only recorded by Robolectric; this takes the recorded
        // intent so the service is built with it.
        val intent = shadowOf(app).nextStartedService
        // Drives the service lifecycle through onCreate and then onStartCommand with flags 0 and
        // start id 1.
        service = Robolectric.buildService(HttpService::class.java, intent).create().startCommand(0, 1).get()
        waitFor { service.server.isRunning }
    }

    @After
    fun stop() {
        // Waiting until the server stops frees the fixed port for the next test's server.
        service.server.shutdown()
        waitFor { !service.server.isRunning }
        pool.shutdownNow()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            // After 15 seconds check throws IllegalStateException with "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Sends one request from another thread while the main looper keeps running; gives status and body. */
    private fun call(method: String, path: String, json: String? = null, body: RequestBody? = null,
                     headers: Map<String, String> = emptyMap()): Pair<Int, String> {
        // Body precedence is an explicit body, then json, then none for GET and DELETE; other
        // methods get "{}" because OkHttp rejects POST or PUT without a body.
        val content = body ?: json?.toRequestBody(JSON)
            ?: if (method == "GET" || method == "DELETE") null else "{}".toRequestBody(JSON)
        val request = Request.Builder().url("http://127.0.0.1:${HttpService.PORT}$path").method(method, content)
            .apply { headers.forEach { (k, v) -> header(k, v) } }.build()
        // Running the request off the test thread lets waitFor keep idling the main looper while
        // it is in flight.
        val future = pool.submit<Pair<Int, String>> {
            // use closes the response once the body is read.
            client.newCall(request).execute().use { it.code to it.body!!.string() }
        }
        waitFor { future.isDone }
        // Rethrows a failed request as ExecutionException.
        return future.get()
    }

    /** A call that must succeed; gives the "data" of the AjaxResult envelope. */
    private fun ok(method: String, path: String, json: String? = null, headers: Map<String, String> = emptyMap()): Any? {
        val (code, text) = call(method, path, json, headers = headers)
        // The response text goes into the message so a failing status shows what the server said.
        assertEquals("$method $path: $text", 200, code)
        val result = JSONObject(text)
        assertEquals(200, result.getInt("code"))
        // opt returns null when the envelope has no data.
        return result.opt("data")
    }

    private fun login(user: String, password: String) =
        call("POST", "/api/v1/user/login", JSONObject().put("username", user).put("password", password).toString())

    private fun loginAdmin() {
        // Seeds admin with password 123456 only when the user table is empty; otherwise the login
        // relies on the stored users.
        DbManager.getDb().userInfoDao().let { if (it.countUserInfo() == 0) it.installBatchUserInfo(UserInfo(0, "admin", "123456")) }
        assertEquals(200, login("admin", "123456").first)
    }

    @Test
    fun servesTheAdminPages() {
        for (page in listOf("/login.html", "/index.html")) {
            val (code, text) = call("GET", page)
            assertEquals(page, 200, code)
            // Each page must contain the "/api/v1/user/" path that the pages call.
            assertTrue(page, text.contains("/api/v1/user/"))
        }
    }

    companion object {
        private val JSON = "application/json;charset=UTF-8".toMediaType()

        /** Every route tagged "needLogin" in the controller adapters. */
        private const val GUARDED = """
            GET /api/v1/card/find
            POST /api/v1/charge/stop
            GET /api/v1/config/network
            GET /api/v1/config/factory
            GET /api/v1/config/connector
            GET /api/v1/config/elecRate
            GET /api/v1/config/chargingPolicy
            GET /api/v1/config/meter
            GET /api/v1/config/card
            GET /api/v1/config/qrcode
            GET /api/v1/config/other
            GET /api/v1/config/pos
            GET /api/v1/config/fan
            GET /api/v1/config/rootSetting
            GET /api/v1/config/traffic
            GET /api/v1/config/ocpp
            GET /api/v1/config/ocpp20
            GET /api/v1/config/startBackup
            PUT /api/v1/config/language
            PUT /api/v1/config/network
            PUT /api/v1/config/factory
            PUT /api/v1/config/connector
            PUT /api/v1/config/elecRate
            PUT /api/v1/config/chargingPolicy
            PUT /api/v1/config/meter
            PUT /api/v1/config/card
            PUT /api/v1/config/qrcode
            PUT /api/v1/config/other
            PUT /api/v1/config/pos
            PUT /api/v1/config/fan
            PUT /api/v1/config/rootSetting
            PUT /api/v1/config/ocpp
            PUT /api/v1/config/ocpp20
            PUT /api/v1/config/startImport
            PUT /api/v1/control/actionbar
            GET /api/v1/debug/module
            GET /api/v1/debug/measure
            GET /api/v1/debug/calibration/info
            GET /api/v1/debug/calibration/auto
            GET /api/v1/debug/insulation
            GET /api/v1/debug/fan
            GET /api/v1/debug/dido
            GET /api/v1/debug/liquid
            GET /api/v1/debug/airConditioner
            PUT /api/v1/debug/output
            PUT /api/v1/debug/calibration/auto
            PUT /api/v1/debug/calibration/coefficient
            PUT /api/v1/debug/insulation
            PUT /api/v1/debug/fan
            PUT /api/v1/debug/do
            PUT /api/v1/debug/liquid
            PUT /api/v1/debug/airConditioner
            GET /api/v1/device/about
            GET /api/v1/device/info
            POST /api/v1/device/reboot
            POST /api/v1/device/cellular/at
            GET /api/v1/file/list
            POST /api/v1/file/upload
            DELETE /api/v1/file/delete
            GET /api/v1/record/charge/list
            GET /api/v1/record/event/list
            DELETE /api/v1/record/charge
            DELETE /api/v1/record/event
            GET /api/v1/update/status
            POST /api/v1/update
            GET /api/v1/user/info
            PUT /api/v1/user/password
        """
    }
}
