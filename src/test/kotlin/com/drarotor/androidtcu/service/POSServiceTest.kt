package com.drarotor.androidtcu.service

import android.content.Intent
import android.os.Looper
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.OrderNoEvent
import com.drarotor.androidtcu.bean.event.POSErrorEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.bean.PosAuthoriseCloseReq
import com.drarotor.androidtcu.ocpp.bean.PosAuthorizeReq
import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.service.adyen.AdyenPosUtils
import com.drarotor.androidtcu.service.nayax.NayaxPosUtils
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AdyenNexoCryptoTool
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.DataInputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * POSService started and bound as SplashActivity does it (MyBinder.init()), with POS_IP/POS_POST
 * pointing at a terminal the test plays on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class POSServiceTest {
    private var service: POSService? = null
    private val closing = mutableListOf<AutoCloseable>()
    private val posted = LinkedBlockingQueue<Any>()

    @Subscribe
    fun onEvent(event: Any) {
        posted.add(event)
    }

    private fun start(posType: Int, port: Int): POSService {
        MmkvUtils.setPOSType(posType)
        MmkvUtils.setPOSIP("127.0.0.1")
        MmkvUtils.setPOSPort(port)
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildService(ConnectorService::class.java, Intent(app, ConnectorService::class.java)).create()
        val intent = Intent(app, POSService::class.java)
        val pos = Robolectric.buildService(POSService::class.java, intent).create().get()
        service = pos
        (pos.onBind(intent) as POSService.MyBinder).init()
        EventBus.getDefault().register(this)
        return pos
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        service?.onDestroy()
        closing.forEach { it.close() }
    }

    private fun waitFor(seconds: Long = 15, what: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!what()) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun <T> LinkedBlockingQueue<T>.next(match: (T) -> Boolean): T {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15)
        while (true) {
            val left = end - System.nanoTime()
            check(left > 0) { "timed out" }
            val item = poll(left, TimeUnit.NANOSECONDS) ?: continue
            if (match(item)) return item
        }
    }

    private fun ok() = JSONObject().put("responseCode", "000000").put("responseMessage", "OK")

    /** POS type 1: pre-authorisation of the charging amount, completion with the final amount, reversal. */
    @Test
    fun paxPreAuthorisationThenCompletionAndReversal() {
        val terminal = PaxTerminal { command, _ ->
            when (command) {
                "TransactionStart" -> ok().put("hostReferenceNumber", "HRN-77").put("hostData", "HD-77")
                else -> ok().put("sn", "T-1")
            }
        }.also { closing += it }
        start(1, terminal.port)
        terminal.requests.next { it.first == "GetTerminalInfo" }

        EventBus.getDefault().post(TransactionEvent(0, 0, "12.50"))
        val start = terminal.requests.next { it.first == "TransactionStart" }.second
        assertEquals("12.50", start.getString("transactionAmount"))
        assertTrue(start.getString("registerReferenceNumber").isNotEmpty())
        assertEquals("HRN-77", (posted.next { it is OrderNoEvent } as OrderNoEvent).orderNo)

        EventBus.getDefault().post(TransactionEvent(1, 0))
        val completion = terminal.requests.next { it.first == "TransactionCompletion" }.second
        assertEquals("12.50", completion.getString("transactionAmount"))
        assertEquals("HRN-77", completion.getString("originalHostReferenceNumber"))
        assertEquals("HD-77", completion.getString("originalHostData"))

        EventBus.getDefault().post(TransactionEvent(2, 0))
        val reversal = terminal.requests.next { it.first == "TransactionReversal" }.second
        assertEquals("HRN-77", reversal.getString("originalHostReferenceNumber"))
    }

    /** POS type 1: the 1 s terminal-info heartbeat raises event 4003 while the terminal is unreachable, and recovers. */
    @Test
    fun paxHeartbeatReportsTheTerminalOfflineThenOnline() {
        val port = ServerSocket(0).use { it.localPort }
        val pos = start(1, port)
        waitFor { EventInfoUtils.eventInfoDao.getLastEventByCode(4003, 0)?.happen == true }
        assertTrue(!pos.posStatus)

        val terminal = PaxTerminal(port) { _, _ -> ok().put("sn", "T-1") }.also { closing += it }
        terminal.requests.next { it.first == "GetTerminalInfo" }
        waitFor { pos.posStatus && pos.overTime == 0 }
    }

    /** A UPT frame: STX, version 2, control (command, 0, sequence), content length, content, ETX, BCC. */
    private fun frame(ctrl: Int, content: ByteArray): ByteArray {
        val f = byteArrayOf(2, 2, ctrl.toByte(), 0, 0, 1, (content.size shr 8).toByte(), content.size.toByte()) + content + 3
        return f + f.drop(1).fold(0) { bcc, b -> bcc xor b.toInt() }.toByte()
    }

    private fun readFrame(socket: Socket): Pair<Int, ByteArray> {
        val input = DataInputStream(socket.getInputStream())
        val head = ByteArray(8).also { input.readFully(it) }
        val content = ByteArray(((head[6].toInt() and 0xFF) shl 8) + (head[7].toInt() and 0xFF)).also { input.readFully(it) }
        input.readFully(ByteArray(2))
        return (head[2].toInt() and 0xFF) to content
    }

    /** POS type 2: the UPT terminal over its Netty frames, handshake then a purchase for the charging amount. */
    @Test
    fun uptHandshakeThenPurchase() {
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).also { closing += it }
        val pos = start(2, server.localPort)
        val socket = server.accept().also { closing += it; it.soTimeout = 15_000 }
        val (hello, random) = readFrame(socket)
        assertEquals(0xF1, hello)
        socket.getOutputStream().write(frame(0xF2, random))
        waitFor { !pos.isSending.get() }

        EventBus.getDefault().post(TransactionEvent(0, 0, "8.00"))
        val (purchase, json) = readFrame(socket)
        assertEquals(0x01, purchase)
        val request = JSONObject(String(json))
        assertEquals("Purchase", request.getString("transType"))
        assertEquals("8.00", request.getString("transAmount"))
        socket.getOutputStream().write(frame(0x02, """{"transIndexCode":"UPT-5"}""".toByteArray()))
        assertEquals("UPT-5", (posted.next { it is OrderNoEvent } as OrderNoEvent).orderNo)
        assertEquals(1, (posted.next { it is CardUserInfo } as CardUserInfo).gunId) // gun 1, numbered from 1 as the gun's user is kept
    }

    /** POS type 4: the Nayax reader on a serial line (a pty): handshake to IDLE, then a vend for the charging amount. */
    @Test
    fun nayaxVendForTheChargingAmount() {
        val pty = PtyPeer().also { closing += it }
        MmkvUtils.mmkv.encode("POS_SERIAL_PORT", pty.path)
        val lines = LinkedBlockingQueue<String>()
        var reading = true
        var vending = true
        var together = false
        closing += AutoCloseable { reading = false }
        thread(isDaemon = true) {
            var text = ""
            while (reading) {
                text += String(pty.read(200), Charsets.US_ASCII)
                while ('\n' in text) {
                    val line = text.substringBefore('\n').trim()
                    text = text.substringAfter('\n')
                    lines += line
                    when {
                        line == "V" -> pty.write("v,4.1\n".toByteArray())
                        line == "D,2" || line == "D,STATUS" -> pty.write("d,STATUS,IDLE\n".toByteArray())
                        line == "D,REQ,900,0" && together -> pty.write("d,STATUS,VEND\nd,STATUS,RESULT,1,900\n".toByteArray())
                        line.startsWith("D,REQ,") && vending -> {
                            pty.write("d,STATUS,VEND\n".toByteArray())
                            Thread.sleep(300)
                            pty.write("d,STATUS,RESULT,1,${line.split(',')[2]}\n".toByteArray())
                        }
                    }
                }
            }
        }
        start(4, 0)
        waitFor(30) { NayaxPosUtils.isOnline }

        EventBus.getDefault().post(TransactionEvent(0, 0, "500"))
        assertEquals("D,REQ,500,0", lines.next { it.startsWith("D,REQ") })
        assertTrue((posted.next { it is OrderNoEvent } as OrderNoEvent).orderNo.startsWith("NAYAX-"))
        assertEquals(1, (posted.next { it is CardUserInfo } as CardUserInfo).gunId)

        // cancel (the POS screen's timeout) while the reader waits for a card: the request is withdrawn
        vending = false
        EventBus.getDefault().post(TransactionEvent(0, 0, "700"))
        lines.next { it == "D,REQ,700,0" }
        EventBus.getDefault().post(TransactionEvent(4, 0))
        lines.next { it == "D,REQ,-1" }
        lines.next { it == "D,END,0" }
        posted.next { it is POSErrorEvent }
        assertEquals(GetBackFragmentEvent(true, 0), posted.next { it is GetBackFragmentEvent })

        // a reader that answers VEND and RESULT in one burst
        together = true
        EventBus.getDefault().post(TransactionEvent(0, 0, "900"))
        assertTrue((posted.next { it is OrderNoEvent } as OrderNoEvent).orderNo.startsWith("NAYAX-"))
    }

    /**
     * Plays an Adyen terminal: the Terminal API over HTTPS (POST /nexo) on 127.0.0.1, with a key and
     * certificate signed by the stand-in terminal-fleet CA of the app's assets, Nexo-encrypted with
     * the key derived from [passphrase]. [answer] gives the plain response to a decrypted request.
     */
    private class AdyenTerminal(keyDir: File, passphrase: String, val answer: (JSONObject) -> JSONObject?) : AutoCloseable {
        val crypto = AdyenNexoCryptoTool(keyDir.path).let {
            it.generateKeyFile(KEY_ID, 2, passphrase)
            AdyenNexoCryptoTool(keyDir.path, KEY_ID, 2)
        }
        /** Each request as it came over the wire, and decrypted. */
        val requests = LinkedBlockingQueue<Pair<JSONObject, JSONObject>>()
        private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val port get() = server.address.port

        init {
            val keys = KeyStore.getInstance("PKCS12").apply {
                AdyenTerminal::class.java.getResourceAsStream("/adyen-terminal.p12").use { load(it, "changeit".toCharArray()) }
            }
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "changeit".toCharArray()) }
            server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
            server.createContext("/nexo") { exchange ->
                val wire = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                val plain = JSONObject(crypto.decryptResponse(wire))
                requests += JSONObject(wire) to plain
                val body = answer(plain.getJSONObject("SaleToPOIRequest"))?.let {
                    val header = JSONObject(plain.getJSONObject("SaleToPOIRequest").getJSONObject("MessageHeader").toString())
                    crypto.encryptRequest(JSONObject().put("SaleToPOIResponse", it.put("MessageHeader", header.put("MessageType", "Response"))).toString())
                } ?: ""
                exchange.sendResponseHeaders(200, body.length.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
            }
            server.start()
        }

        override fun close() = server.stop(0)

        companion object {
            const val KEY_ID = "TCU_TEST_KEY"
        }
    }

    private fun adyenSettings(): String {
        MmkvUtils.setPOSIdentifier(AdyenTerminal.KEY_ID)
        MmkvUtils.setPOSVersion("2")
        MmkvUtils.setPOSTerminalId("S1F2-000158")
        return "Charge%2026ab".also { MmkvUtils.setPOSPassphrase(it) }
    }

    /** Starts POS type 3 and waits until its Nexo key is derived and loaded, as init() does it on the main thread. */
    private fun startAdyen(port: Int) {
        start(3, port)
        val config = RuntimeEnvironment.getApplication().getSharedPreferences("AdyenConfig", 0)
        waitFor { config.contains("key_identifier") }
    }

    private fun poiTransaction(id: String) = JSONObject()
        .put("POITransactionID", JSONObject().put("TransactionID", id).put("TimeStamp", "2026-01-01T10:00:00Z"))

    /**
     * POS type 3 (Adyen): an encrypted pre-authorisation of the charging amount, the completion (the
     * rest of the pre-authorised amount returned by a reversal once the charge has its final cost),
     * then the abort that the POS screen's timeout sends (cancel).
     */
    @Test
    fun adyenPreAuthorisationThenCompletionAndCancel() {
        val app = RuntimeEnvironment.getApplication()
        val terminal = AdyenTerminal(File(app.cacheDir, "terminal"), adyenSettings()) { request ->
            when {
                request.has("PaymentRequest") -> JSONObject().put("PaymentResponse", JSONObject()
                    .put("POIData", poiTransaction("T1.PSP7"))
                    .put("PaymentReceipt", org.json.JSONArray().put(JSONObject().put("OutputContent", JSONObject()
                        .put("OutputText", org.json.JSONArray()
                            .put(JSONObject().put("Text", "name=Card&value=%2A%2A%2A%2A4242&key=card"))
                            .put(JSONObject().put("Text", "name=Reference&value=M7&key=mref"))
                            .put(JSONObject().put("Text", "name=APPROVED&key=approved"))))))
                    .put("Response", JSONObject().put("Result", "Success")))
                request.has("ReversalRequest") -> JSONObject().put("ReversalResponse", JSONObject()
                    .put("POIData", poiTransaction("T2.REV8"))
                    .put("Response", JSONObject().put("Result", "Success").put("AdditionalResponse", "pspReference=REV8&merchantReference=M8")))
                else -> null
            }
        }.also { closing += it }
        startAdyen(terminal.port)

        EventBus.getDefault().post(TransactionEvent(0, 0, "50.00"))
        val (wire, plain) = terminal.requests.next { true }
        val secured = wire.getJSONObject("SaleToPOIRequest")
        assertTrue(secured.has("NexoBlob") && !secured.has("PaymentRequest"))
        assertEquals(AdyenTerminal.KEY_ID, secured.getJSONObject("SecurityTrailer").getString("KeyIdentifier"))
        val payment = plain.getJSONObject("SaleToPOIRequest")
        val paymentRequest = payment.getJSONObject("PaymentRequest")
        assertEquals(50.0, paymentRequest.getJSONObject("PaymentTransaction").getJSONObject("AmountsReq").getDouble("RequestedAmount"), 0.0)
        assertEquals("authorisationType=PreAuth&manualCapture=true", paymentRequest.getJSONObject("SaleData").getString("SaleToAcquirerData"))
        assertEquals("S1F2-000158", payment.getJSONObject("MessageHeader").getString("POIID"))
        val authorised = posted.next { it is PosAuthorizeReq } as PosAuthorizeReq
        assertEquals(listOf("PSP7", "M7"), listOf(authorised.pspReference, authorised.merchantReference))
        assertEquals(5000, authorised.account)
        assertEquals("****4242", authorised.bankNum)

        // completion: the charge record as OCPP leaves it (in cents: pre-authorised 5000, final cost 1250), then FinalCostTask's event
        DbManager.db.chargeRecordInfoDao().insertChargeRecordInfo(ChargeRecordInfo(gunNo = "1", chaSerialNumber = "77",
            chaBeforeCardMoney = "5000", currentChaPrice = "1250.0", reserve = "PSP7-${authorised.merchantReference}-0"))
        waitFor { !AdyenPosUtils.isSending.get() } // the payment's send ends just after its event; a send before that is skipped
        EventBus.getDefault().post(TransactionEvent(3, 0, "77"))
        val reversal = terminal.requests.next { true }.second.getJSONObject("SaleToPOIRequest").getJSONObject("ReversalRequest")
        assertEquals(".PSP7", reversal.getJSONObject("OriginalPOITransaction").getJSONObject("POITransactionID").getString("TransactionID"))
        assertEquals(37.5, reversal.getDouble("ReversedAmount"), 0.0)
        val closed = posted.next { it is PosAuthoriseCloseReq } as PosAuthoriseCloseReq
        assertEquals(listOf("PSP7", "REV8", "3750"), listOf(closed.pspReference, closed.pspRefund, closed.refundAccount.toString()))

        // cancel: an abort that names the last payment request
        EventBus.getDefault().post(TransactionEvent(4, 0))
        val abort = terminal.requests.next { true }.second.getJSONObject("SaleToPOIRequest").getJSONObject("AbortRequest")
        assertEquals(payment.getJSONObject("MessageHeader").getString("ServiceID"), abort.getJSONObject("MessageReference").getString("ServiceID"))
        assertEquals("MerchantAbort", abort.getString("AbortReason"))

        // an amount whose cents a double holds only approximately (19.99 * 100 = 1998.99...)
        waitFor { !AdyenPosUtils.isSending.get() }
        EventBus.getDefault().post(TransactionEvent(0, 0, "19.99"))
        assertEquals(1999, (posted.next { it is PosAuthorizeReq } as PosAuthorizeReq).account)
    }

    /** POS type 3: a terminal that can't be reached fails the payment ("timeout") and sends the screen back. */
    @Test
    fun adyenUnreachableTerminalFailsThePayment() {
        adyenSettings()
        startAdyen(ServerSocket(0).use { it.localPort })
        EventBus.getDefault().post(TransactionEvent(0, 0, "20.00"))
        assertEquals(POSErrorEvent("timeout"), posted.next { it is POSErrorEvent })
        assertEquals(GetBackFragmentEvent(true, 0), posted.next { it is GetBackFragmentEvent })
    }
}
