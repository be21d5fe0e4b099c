/*
 * Sends one prebuilt NotifyReportRequest through the service, waits for the typed response and
 * logs it, or logs the failure instead. The sequence-number holder is only read for log text, so
 * the logs show whatever value it holds at that moment.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ocpp2.OCPPService2

import eu.chargetime.ocpp.v201.model.messages.NotifyReportRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyReportResponse

import kotlin.jvm.internal.Ref

class NotifyReportSender(
    private val service: OCPPService2,
    private val request: NotifyReportRequest,
    private val seqNo: Ref.IntRef
) {

    suspend fun send() {
        try {
            val response = service.sendRequestAndWaitForResponse(request, NotifyReportResponse::class.java)
            OCPPService2.logger.info("Received NotifyReportResponse for seqNo=${seqNo.element}: $response")
        } catch (e: Exception) {
            OCPPService2.logger.error("Failed to send/recv NotifyReport seqNo=${seqNo.element}: ${e.message}", e)
        }
    }
}
