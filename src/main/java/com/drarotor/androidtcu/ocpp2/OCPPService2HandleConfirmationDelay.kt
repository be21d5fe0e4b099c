/*
 * Treats the confirmation as a BootNotificationResponse, waits for its interval in seconds, then
 * sends another BootNotification with reason PowerUp and the configured vendor and model. Any
 * other confirmation type throws ClassCastException at the cast.
 */
package com.drarotor.androidtcu.ocpp2

import android.os.Build
import androidx.annotation.RequiresApi
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion
import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.v201.model.messages.BootNotificationResponse
import eu.chargetime.ocpp.v201.model.types.BootReasonEnum
import kotlinx.coroutines.delay

/**
 * Handles deferred action after a confirmation with interval: re-sends BootNotification.
 */
@RequiresApi(Build.VERSION_CODES.O)
suspend fun OCPPService2.handleConfirmationDelay(confirmation: Confirmation) {
    val bootNotificationResponse = confirmation as BootNotificationResponse
    // An interval of 60 gives 60000 ms; an interval of 0 resends at once.
    val delayTime = bootNotificationResponse.interval*1000L
    delay(delayTime)
    sendBootNotification(Companion.coreConfig.chargePointVendor, Companion.coreConfig.chargePointModel, BootReasonEnum.PowerUp)
}
