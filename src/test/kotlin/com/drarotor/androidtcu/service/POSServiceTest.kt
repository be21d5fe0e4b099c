package com.drarotor.androidtcu.service

import android.content.Intent
import android.os.Looper
import com.drarotor.androidtcu.bean.event.OrderNoEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.serial.PtyPeer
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
import java.io.DataInputStream
import java.net.InetAddress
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
    fun onOrderNo(event: OrderNoEvent) {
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
    }

    /** POS type 4: the Nayax reader on a serial line (a pty): handshake to IDLE, then a vend for the charging amount. */
    @Test
    fun nayaxVendForTheChargingAmount() {
        val pty = PtyPeer().also { closing += it }
        MmkvUtils.mmkv.encode("POS_SERIAL_PORT", pty.path)
        val lines = LinkedBlockingQueue<String>()
        var reading = true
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
                        line.startsWith("D,REQ,") -> {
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
    }
}
