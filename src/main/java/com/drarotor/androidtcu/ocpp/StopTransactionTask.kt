/*
 * Sends StopTransaction for the event's connector without checking its idTag, using the
 * transaction id, meter value and idTag stored in that connector's user info, plus the given
 * reason.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ocpp.event.OCPPStopChargeEvent

import eu.chargetime.ocpp.model.core.Reason

import kotlin.jvm.internal.Ref

class StopTransactionTask(private val event: OCPPStopChargeEvent, private val service: OCPPService, private val actualReason: Ref.ObjectRef<Reason>){
    operator fun invoke(){
        val info = OCPPService.userInfoList[event.connectorId - 1]
        service.sendStopTransaction(event.connectorId, info.transactionId, info.meterValue, actualReason.element, info.idTag)
    }
}

/**
 * Wraps the reason in a Ref.ObjectRef and runs the task immediately.
 */
internal fun stopChargeEventFallbackCoroutine(event: OCPPStopChargeEvent, service: OCPPService, reason: Reason) =
    StopTransactionTask(event, service, Ref.ObjectRef<Reason>().apply { element = reason })()
