/*
 * Waits for the interval from the server's boot confirmation, given in seconds, then sends the
 * boot notification again and logs the status.
 */
package com.drarotor.androidtcu.ocpp

import eu.chargetime.ocpp.model.core.BootNotificationConfirmation
import kotlinx.coroutines.delay

suspend fun OCPPService.retryBootNotification(
    bootConfirm: BootNotificationConfirmation,
    vendor: String,
    model: String
) {
    delay(bootConfirm.interval * 1000L)
    sendBootNotification(vendor, model)
    logger.error("bootNotificationConfirmation.status: ${bootConfirm.status}")
}
