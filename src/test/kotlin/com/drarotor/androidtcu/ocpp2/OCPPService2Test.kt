package com.drarotor.androidtcu.ocpp2

import android.content.Intent
import android.os.Looper
import com.drarotor.androidtcu.andserver.model.Connector as ConnectorRow
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.CcuPeer
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.LogServer
import com.drarotor.androidtcu.ocpp2.event.OCPP2AuthorizeEvent
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.canbus.ShadowSocketCanNative
import com.tencent.mmkv.MMKV
import eu.chargetime.ocpp.v201.model.types.BootReasonEnum
import java.io.StringReader
import java.math.BigInteger
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest
import org.bouncycastle.util.io.pem.PemReader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.java_websocket.WebSocket
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.protocols.Protocol
import org.java_websocket.server.DefaultSSLWebSocketServerFactory
import org.java_websocket.server.WebSocketServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** A CSMS on loopback speaking OCPP-J 2.0.1: it records and answers the station's CALLs and sends its own. */
class Csms : WebSocketServer(InetSocketAddress("127.0.0.1", ServerSocket(0).use { it.localPort }),
    listOf(Draft_6455(emptyList(), listOf(Protocol("ocpp2.0.1"))))) {
    val calls = LinkedBlockingQueue<JSONArray>()
    val results = LinkedBlockingQueue<JSONArray>()
    val started = CountDownLatch(1)
    @Volatile var conn: WebSocket? = null
    @Volatile var path: String? = null
    @Volatile var opened = 0
    /** A test's own answer to a CALL (action, payload): null for the usual one, [SILENT] for none. */
    @Volatile var answer: (String, JSONObject) -> JSONObject? = { _, _ -> null }
    companion object { val SILENT = JSONObject() }
    private var ids = 0

    override fun onOpen(c: WebSocket, h: ClientHandshake) { conn = c; path = h.resourceDescriptor; opened++ }
    override fun onClose(c: WebSocket, code: Int, reason: String?, remote: Boolean) {}
    override fun onError(c: WebSocket?, e: Exception) {}
    override fun onStart() = started.countDown()
    override fun onMessage(c: WebSocket, message: String) {
        val frame = JSONArray(message)
        if (frame.getInt(0) != 2) { results.add(frame); return }
        calls.add(frame)
        val payload = answer(frame.getString(2), frame.getJSONObject(3)) ?: when (frame.getString(2)) {
            "BootNotification" -> JSONObject().put("currentTime", "2026-01-01T00:00:00Z").put("interval", 30).put("status", "Accepted")
            "Heartbeat" -> JSONObject().put("currentTime", "2026-01-01T00:00:00Z")
            "Authorize" -> JSONObject().put("idTokenInfo", JSONObject().put("status", "Accepted"))
            "SignCertificate" -> JSONObject().put("status", "Accepted")
            else -> JSONObject()
        }
        if (payload === SILENT) return
        c.send(JSONArray().put(3).put(frame.getString(1)).put(payload).toString())
    }

    /** Sends a CALL and returns the CALLRESULT payload. */
    fun call(action: String, payload: JSONObject): JSONObject {
        val id = "m${++ids}"
        conn!!.send(JSONArray().put(2).put(id).put(action).put(payload).toString())
        val frame = poll(results) { it.getString(1) == id } ?: throw AssertionError("no answer to $action")
        assertEquals("$action answered $frame", 3, frame.getInt(0))
        return frame.getJSONObject(2)
    }

    /** The next CALL of [action] whose payload matches [where]; other CALLs are passed over. */
    fun next(action: String, seconds: Long = 15, where: (JSONObject) -> Boolean = { true }): JSONObject =
        poll(calls, seconds) { it.getString(2) == action && where(it.getJSONObject(3)) }?.getJSONObject(3)
            ?: throw AssertionError("no $action within ${seconds}s")

    private fun poll(q: LinkedBlockingQueue<JSONArray>, seconds: Long = 15, match: (JSONArray) -> Boolean): JSONArray? {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val f = q.poll(50, TimeUnit.MILLISECONDS) ?: continue
            if (match(f)) return f
        }
        return null
    }
}

fun waitUntil(seconds: Long = 10, what: String, test: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!test()) {
        if (System.currentTimeMillis() > end) throw AssertionError("not $what within ${seconds}s")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }
}

fun obj(vararg pairs: Pair<String, Any>) = JSONObject().apply { pairs.forEach { put(it.first, it.second) } }
fun variable(component: String, name: String) = obj("component" to obj("name" to component), "variable" to obj("name" to name))

/**
 * Starts OCPPService2 as SplashActivity does (bind, initOCPP) against a fresh CSMS, as after power-up.
 * Its two connectors (EVSEs 1 and 2) come from ConnectorService, which talks to a CCU played on the
 * CAN bus stand-in (the first gun's) and, like the app's, lives on across the tests.
 */
abstract class CsmsSession {
    val csms = Csms()
    private lateinit var service: ServiceController<OCPPService2>

    companion object { val ccu = CcuPeer() }

    @Before
    fun start() {
        if (ConnectorService.getConnectorCount() == 0) {
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode(ShadowSocketCanNative.PORT_SETTING, ccu.port)
            for (i in 1..2) DbManager.db.connectorDao().insertConnector(ConnectorRow(id = i, connectorIdx = i - 1, dc = false))
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildService(ConnectorService::class.java, Intent(app, ConnectorService::class.java)).create()
        }
        OCPPService2.bootSuccess = false
        OCPPService2.userInfoList.clear()
        csms.isReuseAddr = true
        csms.start()
        csms.started.await(5, TimeUnit.SECONDS)
        MmkvUtils.setCCAddress("ws://127.0.0.1:${csms.port}")
        MmkvUtils.setCCPort(csms.port)
        service = Robolectric.buildService(OCPPService2::class.java).create()
        (service.get().onBind(null) as OCPPService2.OCPP2Binder).initOCPP(chargePointId = "CS001")
    }

    @After
    fun stop() {
        service.destroy()
        csms.stop(1000)
    }

    /** The station powers off and on again against the same CSMS. */
    fun restart() {
        service.destroy()
        OCPPService2.bootSuccess = false
        OCPPService2.userInfoList.clear()
        service = Robolectric.buildService(OCPPService2::class.java).create()
        (service.get().onBind(null) as OCPPService2.OCPP2Binder).initOCPP(chargePointId = "CS001")
    }

    fun booted() {
        csms.next("BootNotification")
        waitUntil(what = "booted") { OCPPService2.bootSuccess }
    }

    fun setVariable(component: String, name: String, value: String) {
        val r = csms.call("SetVariables", obj("setVariableData" to JSONArray().put(
            variable(component, name).put("attributeValue", value))))
        assertEquals("Accepted", r.getJSONArray("setVariableResult").getJSONObject(0).getString("attributeStatus"))
    }
}

@RunWith(RobolectricTestRunner::class)
class OCPPService2Test : CsmsSession() {

    @Test
    fun bootsThenBeatsAndReportsConnectors() {
        val boot = csms.next("BootNotification")
        assertEquals("/CS001", csms.path)
        assertEquals("DRAROTOR", boot.getJSONObject("chargingStation").getString("vendorName"))
        csms.next("Heartbeat")
        val status = csms.next("StatusNotification") { it.getInt("evseId") == 1 }
        assertEquals("Available", status.getString("connectorStatus"))
    }

    @Test
    fun getBaseReportIsAnsweredWithNotifyReport() {
        booted()
        assertEquals("Accepted", csms.call("GetBaseReport", obj("requestId" to 7, "reportBase" to "FullInventory")).getString("status"))
        val report = csms.next("NotifyReport") { it.getInt("requestId") == 7 }
        assertTrue(report.getJSONArray("reportData").length() > 0)
    }

    @Test
    fun reconnectsAfterTheCsmsDropsTheLink() {
        booted()
        csms.conn!!.close()
        waitUntil(what = "reconnected") { csms.opened == 2 }
        csms.calls.clear() // a heartbeat of the first link may be queued; the one wanted comes on the new link
        csms.next("Heartbeat")
    }

    @Test
    fun getAndSetVariablesGoThroughTheSettings() {
        booted()
        val hb = variable("OCPPCommCtrlr", "HeartbeatInterval")
        setVariable("OCPPCommCtrlr", "HeartbeatInterval", "45")
        assertEquals(45, MmkvUtils.getOCPP2Configuration().heartbeatInterval)
        val got = csms.call("GetVariables", obj("getVariableData" to JSONArray().put(hb)))
            .getJSONArray("getVariableResult").getJSONObject(0)
        assertEquals("Accepted", got.getString("attributeStatus"))
        assertEquals("45", got.getString("attributeValue"))
    }

    @Test
    fun unknownEvseIsRejected() {
        booted()
        assertEquals("UnknownConnector", csms.call("UnlockConnector", obj("evseId" to 99, "connectorId" to 1)).getString("status"))
        assertEquals("Rejected", csms.call("ChangeAvailability",
            obj("operationalStatus" to "Inoperative", "evse" to obj("id" to 99))).getString("status"))
        assertEquals("Unlocked", csms.call("UnlockConnector", obj("evseId" to 1, "connectorId" to 1)).getString("status"))
    }

    @Test
    fun resetAndChangeAvailability() {
        booted()
        assertEquals("Accepted", csms.call("ChangeAvailability",
            obj("operationalStatus" to "Inoperative", "evse" to obj("id" to 1))).getString("status"))
        csms.next("StatusNotification") { it.getString("connectorStatus") == "Unavailable" }
        assertEquals("Accepted", csms.call("Reset", obj("type" to "OnIdle")).getString("status"))
        assertEquals(BootReasonEnum.RemoteReset, MmkvUtils.getOCPP2SaveInfo().bootReason)
    }
}

@RunWith(RobolectricTestRunner::class)
class OCPPService2SessionTest : CsmsSession() {

    @Test
    fun localSessionAuthorizesAndReportsTransactionEvents() {
        booted()
        setVariable("TxCtrlr", "TxStartPoint", "Authorized")
        setVariable("SampledDataCtrlr", "TxUpdatedInterval", "1")
        EventBus.getDefault().post(OCPP2AuthorizeEvent(1, "TAG1"))
        assertEquals("TAG1", csms.next("Authorize").getJSONObject("idToken").getString("idToken"))
        val started = csms.next("TransactionEvent") { it.getString("eventType") == "Started" }
        assertEquals("Authorized", started.getString("triggerReason"))
        val txId = started.getJSONObject("transactionInfo").getString("transactionId")
        val updated = csms.next("TransactionEvent") { it.getString("eventType") == "Updated" }
        for (e in listOf(started, updated)) // the meter register, in Wh
            assertEquals("Wh", e.getJSONArray("meterValue").getJSONObject(0).getJSONArray("sampledValue").getJSONObject(0)
                .getJSONObject("unitOfMeasure").getString("unit"))
        assertEquals("Accepted", csms.call("RequestStopTransaction", obj("transactionId" to txId)).getString("status"))
        val ended = csms.next("TransactionEvent") { it.getString("eventType") == "Ended" }
        assertEquals(txId, ended.getJSONObject("transactionInfo").getString("transactionId"))
    }

    private val stops = java.util.concurrent.CopyOnWriteArrayList<StopChargeFragmentEvent>()
    @Subscribe fun onStop(e: StopChargeFragmentEvent) { stops.add(e) }

    /** Two remote starts; the remote stop of EVSE 2's transaction stops the second gun (index 1) alone. */
    @Test
    fun remoteStartOpensATransactionAndRemoteStopStopsItsGun() {
        booted()
        setVariable("TxCtrlr", "TxStartPoint", "Authorized")
        val txIds = (1..2).map { evse ->
            assertEquals("Accepted", csms.call("RequestStartTransaction", obj("evseId" to evse, "remoteStartId" to 4 + evse,
                "idToken" to obj("idToken" to "TAG2", "type" to "ISO14443"))).getString("status"))
            val started = csms.next("TransactionEvent") { it.getString("eventType") == "Started" }
            assertEquals(evse, started.getJSONObject("evse").getInt("id"))
            assertEquals(4 + evse, started.getJSONObject("transactionInfo").getInt("remoteStartId"))
            started.getJSONObject("transactionInfo").getString("transactionId")
        }
        EventBus.getDefault().register(this)
        try {
            assertEquals("Accepted", csms.call("RequestStopTransaction", obj("transactionId" to txIds[1])).getString("status"))
            assertEquals(2, csms.next("TransactionEvent") { it.getString("eventType") == "Ended" }.getJSONObject("evse").getInt("id"))
            assertEquals(listOf(StopChargeFragmentEvent(1, 0x49)), stops)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }

    /** Cards [ids] shown on EVSEs 1 and 2 in turn; the transaction ids of their Started events. */
    private fun startBoth(vararg ids: String) = ids.mapIndexed { i, id ->
        EventBus.getDefault().post(OCPP2AuthorizeEvent(i + 1, id))
        csms.next("TransactionEvent") { it.getString("eventType") == "Started" && it.getJSONObject("evse").getInt("id") == i + 1 }
            .getJSONObject("transactionInfo").getString("transactionId")
    }

    /** The CSMS leaves the Updated of a remote stop unanswered: after the message timeout the stop goes on to Ended. */
    @Test
    fun remoteStopGoesOnWhenItsUpdatedIsUnanswered() {
        MmkvUtils.setOCPP2Configuration(MmkvUtils.getOCPP2Configuration().apply { defaultMessageTimeout = 2; txStartPoint = listOf("Authorized") })
        restart()
        csms.answer = { action, p -> if (action == "TransactionEvent" && p.getString("eventType") == "Updated"
            && p.getString("triggerReason") == "RemoteStop") Csms.SILENT else null }
        booted()
        val txId = startBoth("R1")[0]
        assertEquals("Accepted", csms.call("RequestStopTransaction", obj("transactionId" to txId)).getString("status"))
        assertEquals(txId, csms.next("TransactionEvent", 60) { it.getString("eventType") == "Ended" }
            .getJSONObject("transactionInfo").getString("transactionId"))
    }

    /** The CSMS rejects EVSE 2's card in a TransactionEvent answer: only EVSE 2's transaction is deauthorized. */
    @Test
    fun rejectedCardStopsOnlyItsOwnTransaction() {
        csms.answer = { action, p -> if (action == "TransactionEvent" && p.optJSONObject("idToken")?.getString("idToken") == "BAD2")
            obj("idTokenInfo" to obj("status" to "Invalid")) else null }
        booted()
        setVariable("TxCtrlr", "TxStartPoint", "Authorized")
        EventBus.getDefault().register(this)
        try {
            startBoth("GOOD1", "BAD2")
            assertEquals(2, csms.next("TransactionEvent") { it.getString("triggerReason") == "Deauthorized" }.getJSONObject("evse").getInt("id"))
            assertEquals(listOf(StopChargeFragmentEvent(1, 73)), stops)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }

    /** A TransactionEvent answer about EVSE 2's card is cached for that card, not for EVSE 1's. */
    @Test
    fun transactionEventAnswerIsCachedForItsOwnCard() {
        csms.answer = { action, p -> if (action == "TransactionEvent" && p.optJSONObject("idToken")?.getString("idToken") == "CARD2")
            obj("idTokenInfo" to obj("status" to "Accepted", "groupIdToken" to obj("idToken" to "G2", "type" to "Central"))) else null }
        booted()
        setVariable("TxCtrlr", "TxStartPoint", "Authorized")
        startBoth("CARD1", "CARD2")
        waitUntil(what = "CARD2 cached with group G2") {
            DbManager.db.localAuthorizationDao().queryOCPPLocalAuthorizationById("CARD2")?.parentIdTag == "G2" }
    }

    /** A card of another group shown during a transaction leaves the owner's group: a card of that group still stops it. */
    @Test
    fun cardOfAnotherGroupLeavesTheOwnersGroup() {
        csms.answer = { action, p -> if (action != "Authorize") null else obj("idTokenInfo" to obj("status" to "Accepted", "groupIdToken" to
            obj("idToken" to if (p.getJSONObject("idToken").getString("idToken") == "OTHER") "GB" else "GA", "type" to "Central"))) }
        booted()
        setVariable("TxCtrlr", "TxStartPoint", "Authorized")
        EventBus.getDefault().post(OCPP2AuthorizeEvent(1, "OWNER"))
        csms.next("TransactionEvent") { it.getString("eventType") == "Started" }
        EventBus.getDefault().post(OCPP2AuthorizeEvent(1, "OTHER"))
        csms.next("Authorize") { it.getJSONObject("idToken").getString("idToken") == "OTHER" }
        Thread.sleep(500) // its answer is taken in
        EventBus.getDefault().post(OCPP2AuthorizeEvent(1, "MATE"))
        assertEquals("StopAuthorized", csms.next("TransactionEvent") { it.getString("eventType") == "Ended" }.getString("triggerReason"))
    }

    @Test
    fun reservationIsMadeAndCancelled() {
        booted()
        assertEquals("Accepted", csms.call("ReserveNow", obj("id" to 3, "evseId" to 1,
            "expiryDateTime" to "2099-01-01T00:00:00Z", "idToken" to obj("idToken" to "TAG3", "type" to "ISO14443"))).getString("status"))
        assertEquals("Accepted", csms.call("CancelReservation", obj("reservationId" to 3)).getString("status"))
        assertEquals("Rejected", csms.call("CancelReservation", obj("reservationId" to 3)).getString("status"))
    }

    @Test
    fun reservationStoredBeforeARestartStillHoldsItsEvse() {
        booted()
        assertEquals("Accepted", csms.call("ReserveNow", obj("id" to 5, "evseId" to 1,
            "expiryDateTime" to "2099-01-01T00:00:00Z", "idToken" to obj("idToken" to "TAG5", "type" to "ISO14443"))).getString("status"))
        restart()
        booted()
        assertEquals("Rejected", csms.call("RequestStartTransaction", obj("evseId" to 1, "remoteStartId" to 9,
            "idToken" to obj("idToken" to "OTHER", "type" to "ISO14443"))).getString("status"))
        assertEquals("Accepted", csms.call("CancelReservation", obj("reservationId" to 5)).getString("status"))
    }

    @Test
    fun localListIsStoredWithItsVersion() {
        booted()
        assertEquals("Accepted", csms.call("SendLocalList", obj("versionNumber" to 4, "updateType" to "Full",
            "localAuthorizationList" to JSONArray().put(obj("idToken" to obj("idToken" to "L1", "type" to "ISO14443"),
                "idTokenInfo" to obj("status" to "Accepted"))))).getString("status"))
        assertEquals(4, csms.call("GetLocalListVersion", JSONObject()).getInt("versionNumber"))
    }

    @Test
    fun chargingProfileIsStoredAndReported() {
        booted()
        val profile = obj("id" to 11, "stackLevel" to 0, "chargingProfilePurpose" to "TxDefaultProfile",
            "chargingProfileKind" to "Absolute", "chargingSchedule" to JSONArray().put(obj("id" to 1,
                "startSchedule" to "2026-01-01T00:00:00Z", "chargingRateUnit" to "A",
                "chargingSchedulePeriod" to JSONArray().put(obj("startPeriod" to 0, "limit" to 16.0)))))
        assertEquals("Accepted", csms.call("SetChargingProfile", obj("evseId" to 1, "chargingProfile" to profile)).getString("status"))
        assertEquals("Accepted", csms.call("GetChargingProfiles", obj("requestId" to 9,
            "chargingProfile" to obj("chargingProfileId" to JSONArray().put(11)))).getString("status"))
        csms.next("ReportChargingProfiles") { it.getInt("requestId") == 9 }
    }

    /** A profile without a duration that started an hour ago still limits the composite schedule. */
    @Test
    fun compositeScheduleHoldsAnEarlierProfileWithoutDuration() {
        booted()
        val profile = obj("id" to 12, "stackLevel" to 0, "chargingProfilePurpose" to "TxDefaultProfile",
            "chargingProfileKind" to "Absolute", "chargingSchedule" to JSONArray().put(obj("id" to 1,
                "startSchedule" to Instant.now().minusSeconds(3600).truncatedTo(ChronoUnit.SECONDS).toString(), "chargingRateUnit" to "A",
                "chargingSchedulePeriod" to JSONArray().put(obj("startPeriod" to 0, "limit" to 16.0)))))
        assertEquals("Accepted", csms.call("SetChargingProfile", obj("evseId" to 1, "chargingProfile" to profile)).getString("status"))
        val schedule = csms.call("GetCompositeSchedule", obj("evseId" to 1, "duration" to 60, "chargingRateUnit" to "A")).getJSONObject("schedule")
        assertEquals(16.0, schedule.getJSONArray("chargingSchedulePeriod").getJSONObject(0).getDouble("limit"), 0.0)
    }

    @Test
    fun triggerMessageSendsTheMessage() {
        booted()
        assertEquals("Accepted", csms.call("TriggerMessage", obj("requestedMessage" to "StatusNotification",
            "evse" to obj("id" to 1, "connectorId" to 1))).getString("status"))
        csms.next("StatusNotification")
        assertEquals("Rejected", csms.call("TriggerMessage", obj("requestedMessage" to "BootNotification")).getString("status"))
    }
}

@RunWith(RobolectricTestRunner::class)
class OCPPService2ManagementTest : CsmsSession() {

    @Test
    fun networkProfileIsStoredInItsSlot() {
        booted()
        assertEquals("Accepted", csms.call("SetNetworkProfile", obj("configurationSlot" to 2, "connectionData" to obj(
            "ocppVersion" to "OCPP20", "ocppTransport" to "JSON", "ocppCsmsUrl" to "ws://127.0.0.1:9/", "messageTimeout" to 30,
            "securityProfile" to 1, "ocppInterface" to "Wired0"))).getString("status"))
        assertEquals("ws://127.0.0.1:9/", MmkvUtils.getOCPP2Configuration().networkProfiles[2]?.ocppCsmsUrl)
        assertEquals("Rejected", csms.call("SetNetworkProfile", obj("configurationSlot" to 3, "connectionData" to obj(
            "ocppVersion" to "OCPP20", "ocppTransport" to "JSON", "ocppCsmsUrl" to "ws://127.0.0.1:8/", "messageTimeout" to 30,
            "securityProfile" to 0, "ocppInterface" to "Wired0"))).getString("status"))
    }

    @Test
    fun displayMessagesAreSetListedAndCleared() {
        booted()
        assertEquals("Accepted", csms.call("SetDisplayMessage", obj("message" to obj("id" to 1, "priority" to "NormalCycle",
            "message" to obj("format" to "UTF8", "content" to "hi")))).getString("status"))
        assertEquals("Accepted", csms.call("GetDisplayMessages", obj("requestId" to 2, "id" to JSONArray().put(1))).getString("status"))
        assertEquals("hi", csms.next("NotifyDisplayMessages").getJSONArray("messageInfo").getJSONObject(0)
            .getJSONObject("message").getString("content"))
        assertEquals("Accepted", csms.call("ClearDisplayMessage", obj("id" to 1)).getString("status"))
        assertEquals("Unknown", csms.call("ClearDisplayMessage", obj("id" to 1)).getString("status"))
    }

    @Test
    fun displayMessagesBeyondOnePageAreAllSent() {
        booted()
        for (id in 1..11) assertEquals("Accepted", csms.call("SetDisplayMessage", obj("message" to obj("id" to id,
            "priority" to "NormalCycle", "message" to obj("format" to "UTF8", "content" to "m$id")))).getString("status"))
        assertEquals("Accepted", csms.call("GetDisplayMessages", obj("requestId" to 3)).getString("status"))
        val first = csms.next("NotifyDisplayMessages")
        val last = csms.next("NotifyDisplayMessages")
        assertTrue(first.getBoolean("tbc"))
        assertFalse(last.optBoolean("tbc"))
        assertEquals(11, first.getJSONArray("messageInfo").length() + last.getJSONArray("messageInfo").length())
        for (id in 1..11) csms.call("ClearDisplayMessage", obj("id" to id))
    }

    @Test
    fun getLogReportsItsUploadStatus() {
        booted()
        val accepted = csms.call("GetLog", obj("logType" to "DiagnosticsLog", "requestId" to 4, "retries" to 0,
            "log" to obj("remoteLocation" to "ftp://127.0.0.1:1/log")))
        assertEquals("Accepted", accepted.getString("status"))
        assertEquals("OCPPTodayLog.log", accepted.getString("filename")) // with no dates, today's log is sent as it is
        assertEquals("Uploading", csms.next("LogStatusNotification").getString("status"))
        assertEquals("UploadFailure", csms.next("LogStatusNotification").getString("status"))
    }

    @Test
    fun getLogOfADateRangeZipsTheLogsAndUploadsThemOverFtp() {
        booted()
        LogServer().use { server ->
            val now = Instant.now()
            val accepted = csms.call("GetLog", obj("logType" to "DiagnosticsLog", "requestId" to 5, "log" to obj(
                "remoteLocation" to server.url, "oldestTimestamp" to "${now.minus(Duration.ofDays(1))}",
                "latestTimestamp" to "${now.plus(Duration.ofDays(1))}")))
            assertEquals("Accepted", accepted.getString("status"))
            assertEquals("Uploading", csms.next("LogStatusNotification").getString("status"))
            assertEquals("Uploaded", csms.next("LogStatusNotification", 30).getString("status"))
            val zip = server.uploads().single()
            assertEquals(accepted.getString("filename"), zip.name)
            assertTrue(server.unzip(zip).getValue("OCPPTodayLog.log").contains("handleGetLog: logType=DiagnosticsLog"))
        }
    }

    @Test
    fun customerInformationIsReported() {
        booted()
        assertEquals("Accepted", csms.call("CustomerInformation", obj("requestId" to 6, "report" to true, "clear" to false,
            "customerIdentifier" to "C1")).getString("status"))
        csms.next("NotifyCustomerInformation") { it.getInt("requestId") == 6 }
    }

    @Test
    fun customerInformationReportsAnAuthorizationWithoutExpiryAsAccepted() {
        booted()
        DbManager.db.localAuthorizationDao().insertOCPPLocalAuthorization(OCPPLocalAuthorization("N1", status = "Accepted"))
        assertEquals("Accepted", csms.call("CustomerInformation", obj("requestId" to 10, "report" to true, "clear" to true,
            "idToken" to obj("idToken" to "N1", "type" to "ISO14443"))).getString("status"))
        val data = csms.next("NotifyCustomerInformation") { it.getInt("requestId") == 10 }.getString("data")
        assertTrue(data, data.contains("\"status\":\"Accepted\""))
    }

    @Test
    fun firmwareUpdateReportsItsStatus() {
        booted()
        val firmware = obj("location" to "ftp://127.0.0.1:1/fw.bin", "retrieveDateTime" to "2026-01-01T00:00:00Z")
        assertEquals("InvalidCertificate", csms.call("UpdateFirmware", obj("requestId" to 8, "firmware" to firmware)).getString("status"))
        assertEquals("InvalidFirmwareSigningCertificate", csms.next("SecurityEventNotification").getString("type"))
        firmware.put("signingCertificate", ROOT).put("signature", "c2ln")
        assertEquals("Accepted", csms.call("UpdateFirmware", obj("requestId" to 9, "firmware" to firmware)).getString("status"))
        assertEquals("Downloading", csms.next("FirmwareStatusNotification").getString("status"))
        assertEquals("DownloadFailed", csms.next("FirmwareStatusNotification").getString("status"))
    }

    @Test
    fun chargingStationCertificateIsSignedAndStored() {
        booted()
        // This CSMS signs with a CA of its own: it first removes the station's preinstalled test root.
        val roots = csms.call("GetInstalledCertificateIds", obj("certificateType" to JSONArray().put("CSMSRootCertificate")))
            .optJSONArray("certificateHashDataChain") ?: JSONArray()
        for (i in 0 until roots.length()) assertEquals("Accepted", csms.call("DeleteCertificate",
            obj("certificateHashData" to roots.getJSONObject(i).getJSONObject("certificateHashData"))).getString("status"))
        assertEquals("Accepted", csms.call("TriggerMessage", obj("requestedMessage" to "SignChargingStationCertificate")).getString("status"))
        val csr = JcaPKCS10CertificationRequest(PemReader(StringReader(csms.next("SignCertificate").getString("csr"))).readPemObject().content)
        val ca = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val cert = JcaX509v3CertificateBuilder(X500Name("CN=TestCA"), BigInteger.TEN, Date(0), Date(4102444800000L), csr.subject, csr.publicKey)
            .build(JcaContentSignerBuilder("SHA256withECDSA").build(ca.private))
        val pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.encoded) + "\n-----END CERTIFICATE-----\n"
        assertEquals("Accepted", csms.call("CertificateSigned", obj("certificateChain" to pem,
            "certificateType" to "ChargingStationCertificate")).getString("status"))
        assertTrue(MmkvUtils.getOCPP2Configuration().installedChargingStationCertificate!!.startsWith("-----BEGIN CERTIFICATE-----"))
        // the station then reconnects, so that the next link takes the new certificate (after 12 s)
        waitUntil(20, "reconnected with the new certificate") { csms.opened == 2 }
    }

    @Test
    fun certificateSigningRequestNamesTheStationItBoots() {
        val serial = csms.next("BootNotification").getJSONObject("chargingStation").getString("serialNumber")
        waitUntil(what = "booted") { OCPPService2.bootSuccess }
        assertEquals("Accepted", csms.call("TriggerMessage", obj("requestedMessage" to "SignChargingStationCertificate")).getString("status"))
        val csr = JcaPKCS10CertificationRequest(PemReader(StringReader(csms.next("SignCertificate").getString("csr"))).readPemObject().content)
        assertTrue(csr.subject.toString(), csr.subject.toString().startsWith("CN=$serial,"))
    }

    @Test
    fun certificatesAreInstalledListedAndDeleted() {
        booted()
        assertEquals("Accepted", csms.call("InstallCertificate", obj("certificateType" to "ManufacturerRootCertificate",
            "certificate" to ROOT)).getString("status"))
        val ids = csms.call("GetInstalledCertificateIds", obj("certificateType" to JSONArray().put("ManufacturerRootCertificate")))
        assertEquals("Accepted", ids.getString("status"))
        val hash = ids.getJSONArray("certificateHashDataChain").getJSONObject(0).getJSONObject("certificateHashData")
        assertEquals("Accepted", csms.call("DeleteCertificate", obj("certificateHashData" to hash)).getString("status"))
    }

    @Test
    fun wssCsmsIsReachedOnlyWhenItsRootIsInstalled() {
        booted()
        // a CSMS on wss with a self-signed certificate for 127.0.0.1, whose root the station does not hold
        val key = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val cert = JcaX509CertificateConverter().getCertificate(JcaX509v3CertificateBuilder(X500Name("CN=127.0.0.1"), BigInteger.ONE,
            Date(0), Date(4102444800000L), X500Name("CN=127.0.0.1"), key.public)
            .addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.iPAddress, "127.0.0.1")))
            .build(JcaContentSignerBuilder("SHA256withECDSA").build(key.private)))
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setKeyEntry("csms", key.private, "pw".toCharArray(), arrayOf(cert)) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, "pw".toCharArray()) }
        val tls = Csms().apply {
            setWebSocketFactory(DefaultSSLWebSocketServerFactory(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }))
            isReuseAddr = true; start(); started.await(5, TimeUnit.SECONDS)
        }
        try {
            MmkvUtils.setOCPP2Configuration(MmkvUtils.getOCPP2Configuration().apply { retryBackOffWaitMinimum = 1; retryBackOffRandomRange = 0 })
            MmkvUtils.setCCAddress("wss://127.0.0.1:${tls.port}")
            csms.conn!!.close()
            waitUntil(20, "refused") { OCPPService2.instance!!.pendingInvalidCsmsCertificateReport != null }
            assertEquals(0, tls.opened)
            // with that certificate installed as a CSMSRootCertificate the station reaches the CSMS and reports the refusal
            val pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.encoded) + "\n-----END CERTIFICATE-----\n"
            MmkvUtils.setOCPP2Configuration(MmkvUtils.getOCPP2Configuration().apply { installedRootCertificates["csms"] = pem })
            tls.next("SecurityEventNotification", 60) { it.getString("type") == "InvalidCsmsCertificate" }
        } finally {
            tls.stop(1000)
        }
    }

    companion object {
        const val ROOT = "-----BEGIN CERTIFICATE-----\nMIIBKTCB0KADAgECAgEHMAoGCCqGSM49BAMCMBMxETAPBgNVBAMMCFRlc3RSb290\nMCAXDTAwMDEwMTAwMDAwMFoYDzIwOTkwMTAxMDAwMDAwWjATMREwDwYDVQQDDAhU\nZXN0Um9vdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABAjdUeOdGWlTB9Nvuco9\nPyPHl4ZmTvQErJdRPuwHZiVnghGW9TNOkCK4DJNx7vpOWwrGVoWyS8LmjUpiPlbp\nJsCjEzARMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIgBC52s3o2\nKbTMcXVqO5rZlDtlzGfNk95G31iy/l9slmkCIQDo2jFw7gQphPJdonwL/WeZ2Ur8\nbn1osXO6E7PBtEaVDg==\n-----END CERTIFICATE-----\n"
    }
}
