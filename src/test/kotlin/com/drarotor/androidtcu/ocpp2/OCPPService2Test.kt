package com.drarotor.androidtcu.ocpp2

import android.os.Looper
import com.drarotor.androidtcu.utils.MmkvUtils
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.protocols.Protocol
import org.java_websocket.server.WebSocketServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A CSMS on loopback speaking OCPP-J 2.0.1: it records the CALLs and answers them. */
class Csms : WebSocketServer(InetSocketAddress("127.0.0.1", ServerSocket(0).use { it.localPort }),
    listOf(Draft_6455(emptyList(), listOf(Protocol("ocpp2.0.1"))))) {
    val calls = LinkedBlockingQueue<JSONArray>()
    val results = LinkedBlockingQueue<JSONArray>()
    @Volatile var conn: WebSocket? = null
    @Volatile var path: String? = null

    override fun onOpen(c: WebSocket, h: ClientHandshake) { conn = c; path = h.resourceDescriptor }
    override fun onClose(c: WebSocket, code: Int, reason: String?, remote: Boolean) {}
    override fun onError(c: WebSocket?, e: Exception) {}
    override fun onStart() {}
    override fun onMessage(c: WebSocket, message: String) {
        val frame = JSONArray(message)
        if (frame.getInt(0) != 2) { results.add(frame); return }
        calls.add(frame)
        val payload = when (frame.getString(2)) {
            "BootNotification" -> JSONObject().put("currentTime", "2026-01-01T00:00:00Z").put("interval", 30).put("status", "Accepted")
            "Heartbeat" -> JSONObject().put("currentTime", "2026-01-01T00:00:00Z")
            "Authorize" -> JSONObject().put("idTokenInfo", JSONObject().put("status", "Accepted"))
            else -> JSONObject()
        }
        c.send(JSONArray().put(3).put(frame.getString(1)).put(payload).toString())
    }

    fun call(id: String, action: String, payload: JSONObject) =
        conn!!.send(JSONArray().put(2).put(id).put(action).put(payload).toString())

    fun next(action: String, seconds: Long = 20): JSONArray {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val f = calls.poll(100, TimeUnit.MILLISECONDS) ?: continue
            if (f.getString(2) == action) return f
        }
        throw AssertionError("no $action within ${seconds}s")
    }

    fun result(id: String, seconds: Long = 20): JSONArray {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val f = results.poll(100, TimeUnit.MILLISECONDS) ?: continue
            if (f.getString(1) == id) return f
        }
        throw AssertionError("no answer to $id within ${seconds}s")
    }
}

@RunWith(RobolectricTestRunner::class)
class OCPPService2Test {
    private val csms = Csms()

    @Before
    fun start() {
        csms.isReuseAddr = true
        csms.start()
        MmkvUtils.setCCAddress("ws://127.0.0.1:${csms.port}")
        MmkvUtils.setCCPort(csms.port)
        val service = Robolectric.buildService(OCPPService2::class.java).create().get()
        (service.onBind(null) as OCPPService2.OCPP2Binder).initOCPP(chargePointId = "CS001")
    }

    @After
    fun stop() {
        csms.stop(1000)
    }

    @Test
    fun bootsOverOcpp201AndReportsConnectors() {
        val boot = csms.next("BootNotification")
        assertEquals("/CS001", csms.path)
        assertNotNull(boot.getJSONObject(3).getJSONObject("chargingStation").getString("vendorName"))
        val status = csms.next("StatusNotification").getJSONObject(3)
        assertEquals(1, status.getInt("connectorId"))
        assertNotNull(status.getString("connectorStatus"))
    }

    @Test
    fun answersCsmsRequestsAndRejectsUnknownEvse() {
        csms.next("BootNotification")
        csms.call("gv", "GetVariables", JSONObject().put("getVariableData", JSONArray().put(
            JSONObject().put("component", JSONObject().put("name", "OCPPCommCtrlr"))
                .put("variable", JSONObject().put("name", "HeartbeatInterval")))))
        val gv = csms.result("gv")
        assertEquals(3, gv.getInt(0))
        assertNotNull(gv.getJSONObject(2).getJSONArray("getVariableResult").getJSONObject(0).getString("attributeStatus"))

        csms.call("ul", "UnlockConnector", JSONObject().put("evseId", 99).put("connectorId", 1))
        assertEquals("UnknownConnector", csms.result("ul").getJSONObject(2).getString("status"))
    }
}
