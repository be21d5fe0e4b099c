/*
 * Sends one prebuilt NotifyReportRequest through the service, suspends until the matching
 * NotifyReportResponse arrives, and logs either the response or the failure.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ocpp2.OCPPService2

import eu.chargetime.ocpp.v201.model.messages.NotifyReportRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyReportResponse

class EmptyNotifyReportSender(
    private val service: OCPPService2,
    private val emptyRequest: NotifyReportRequest
) {

    suspend fun send() {
        try {
            val response = service.sendRequestAndWaitForResponse(emptyRequest, NotifyReportResponse::class.java)
            OCPPService2.logger.info("Empty NotifyReport accepted: $response")
        } catch (e: Exception) {
            // Any Exception from the send or the wait is logged with its stack trace and not
            // rethrown, so the caller never sees it.
            OCPPService2.logger.error("Failed to send empty NotifyReport: ${e.message}", e)
        }
    }
}
