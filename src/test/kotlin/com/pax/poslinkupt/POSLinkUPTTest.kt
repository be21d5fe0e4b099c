package com.pax.poslinkupt

import com.drarotor.androidtcu.service.PaxTerminal
import com.pax.poscore.commsetting.TcpSetting
import com.pax.poscore.internal.ExecutionCode
import com.pax.poslinkupt.admin.GetConfigurationReq
import com.pax.poslinkupt.batch.BatchCloseReq
import com.pax.poslinkupt.device.MifareClassicGetUIDReq
import com.pax.poslinkupt.transaction.TransactionStartReq
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The POSLink UPT SDK as an app uses it, POSLinkUPT.getInstance().getTerminal(context, TcpSetting),
 * against a terminal the test plays on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class POSLinkUPTTest {
    private fun ok() = JSONObject().put("responseCode", "000000").put("responseMessage", "OK")

    private fun terminal(port: Int) = POSLinkUPT.getInstance()
        .getTerminal(RuntimeEnvironment.getApplication(), TcpSetting("127.0.0.1", port.toString(), 10000))

    @Test
    fun adminBatchReportDeviceAndTransactionCallsReachTheTerminal() {
        PaxTerminal { command, _ ->
            when (command) {
                "GetConfiguration" -> ok().put("configurations",
                    JSONArray().put(JSONObject().put("name", "currencyCode").put("value", "0978")))
                "BatchClose" -> ok().put("totalCount", "3").put("totalAmount", "4500")
                "GetCardStatus" -> ok().put("account", "4111")
                "MifareClassicGetUID" -> JSONObject().put("responseCode", "110203").put("responseMessage", "Not detect card")
                // a progress report, then the answer split over two packets
                "TransactionStart" -> {
                    val json = PaxTerminal.response(command, ok().put("hostReferenceNumber", "H9"))
                    listOf(
                        PaxTerminal.packet(PaxTerminal.response("ReportStatus",
                            JSONObject().put("statusCode", "1").put("statusMessage", "Insert card"))),
                        PaxTerminal.packet(json.substring(0, 20), 0, more = true),
                        PaxTerminal.packet(json.substring(20), 1))
                }
                else -> null
            }
        }.use { peer ->
            val terminal = terminal(peer.port)
            val reports = mutableListOf<String>()
            terminal.setReportStatusListener { code, message -> reports += "$code $message" }

            val config = terminal.admin.getConfiguration(GetConfigurationReq.builder().names(listOf("currencyCode")).build())
            assertTrue(config.isSuccessful)
            assertEquals("0978", config.response().configurations()[0].value)
            assertEquals(JSONArray().put("currencyCode").toString(), peer.requests.take().second.getJSONArray("names").toString())

            val batch = terminal.batch.batchClose(BatchCloseReq())
            assertEquals("4500", batch.response().totalAmount)
            assertEquals("BatchClose", peer.requests.take().first)

            assertEquals("4111", terminal.report.cardStatus.response().account)

            val uid = terminal.device.mifareClassicGetUID(MifareClassicGetUIDReq())
            assertTrue(uid.isSuccessful)
            assertEquals(ResponseCode.NOT_DETECT_CARD, uid.response().responseCode())

            val sale = terminal.transaction.start(TransactionStartReq.builder().transactionAmount("100").build())
            assertEquals("H9", sale.response().hostReferenceNumber())
            assertEquals(listOf("1 Insert card"), reports)
        }
    }

    @Test
    fun unreachableTerminalGivesAConnectError() {
        val port = ServerSocket(0).use { it.localPort }
        val result = terminal(port).admin.terminalInfo
        assertFalse(result.isSuccessful)
        assertEquals(ExecutionCode.CONNECT_ERROR, result.code())
        assertTrue(result.message().startsWith("CONNECT ERROR"))
    }

    /** Terminal.cancel() while a sale waits for the card: the SDK sends Abort, the terminal ends the sale as aborted. */
    @Test
    fun cancelAbortsAPendingSale() {
        PaxTerminal { command, _ ->
            if (command != "Abort") null
            else listOf(PaxTerminal.packet(PaxTerminal.response("TransactionStart",
                JSONObject().put("responseCode", ResponseCode.ABORTED).put("responseMessage", "Aborted"))))
        }.use { peer ->
            val terminal = terminal(peer.port)
            val sale = CompletableFuture.supplyAsync {
                terminal.transaction.start(TransactionStartReq.builder().transactionAmount("100").build())
            }
            assertEquals("TransactionStart", peer.requests.poll(10, TimeUnit.SECONDS)?.first)
            terminal.cancel()
            assertEquals("Abort", peer.requests.poll(10, TimeUnit.SECONDS)?.first)
            assertEquals(ResponseCode.ABORTED, sale.get(10, TimeUnit.SECONDS).response().responseCode())
        }
    }
}
