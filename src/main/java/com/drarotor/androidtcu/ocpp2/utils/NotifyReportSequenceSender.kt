/*
 * Splits the report data built for the given report base into fixed-size chunks and sends each one
 * as a NotifyReportRequest under one requestId. Chunks go in order, and each response is awaited
 * before the next chunk is sent. A failed chunk is logged and skipped, cancellation propagates,
 * and any error while building the list ends the send with a log entry.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean

import eu.chargetime.ocpp.v201.model.messages.NotifyReportRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyReportResponse
import eu.chargetime.ocpp.v201.model.types.ReportBaseEnum

import java.time.ZoneOffset
import java.time.ZonedDateTime

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

class NotifyReportSequenceSender(
    private val coreConfig: OCPP2ConfigBean,
    private val chargePointId: String,
    private val reportBase: ReportBaseEnum,
    private val requestId: Int,
    private val service: OCPPService2,
) {

    suspend fun send() {
        try {
            val list = ProvisioningObject.buildReportDataList2(coreConfig, chargePointId, reportBase)
            // A configured zero or smaller value falls back to 8 items per message, so the chunk
            // size is always positive.
            val perMessage = coreConfig.itemsPerMessageGetReport.let { if (it > 0) it else 8 }
            // Ceiling division: 17 items at 8 per message gives (17+7)/8 = 3, the same count
            // chunked yields; an empty list gives 0 and nothing is sent.
            val total = (list.size + perMessage - 1) / perMessage
            val chunked = list.chunked(perMessage)
            chunked.forEachIndexed { index, chunk ->
                val tbc = index < total - 1
                val request = NotifyReportRequest(
                    requestId,
                    ZonedDateTime.now(ZoneOffset.UTC),
                    index
                ).apply {
                    setTbc(tbc)
                    reportData = chunk.toTypedArray()
                }
                OCPPService2.logger.info("NotifyReport seqNo=$index, tbc=$tbc, items=${chunk.size}")
                try {
                    service.sendRequestAndWaitForResponse(request, NotifyReportResponse::class.java)
                    OCPPService2.logger.info("Received NotifyReportResponse for seqNo=$index")

                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    OCPPService2.logger.error("Failed to send NotifyReport seqNo=$index", e)
                }
                // The pause follows every chunk, the last one included.
                delay(200)
            }
            OCPPService2.logger.info("FullInventory report sent with ${list.size}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            OCPPService2.logger.error("Failed to send NotifyReportRequest: ${e.message}", e)
        }
    }
}
