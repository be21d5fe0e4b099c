/*
 * Handles a stop-charge event for one connector. If that connector's user info holds an idTag, it
 * sends StopTransaction with the stored transaction id, meter value and the given reason.
 * Otherwise it resets that info in place and logs it.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ocpp.event.OCPPStopChargeEvent

import eu.chargetime.ocpp.model.core.Reason

import kotlin.jvm.internal.Ref

class StopChargeIdTagTask(private val event: OCPPStopChargeEvent, private val service: OCPPService, private val actualReason: Ref.ObjectRef<Reason>){
    operator fun invoke(){
        // connectorId is one-based, while userInfoList is indexed from zero.
        val info = OCPPService.userInfoList[event.connectorId - 1]
        if(info.idTag.isNotEmpty()) {
            service.sendStopTransaction(event.connectorId, info.transactionId, info.meterValue, actualReason.element, info.idTag)
        }else {
            // The same info object stays in the list, so clearing these fields resets the
            // connector's state for every later reader.
            info.transactionId = 0
            info.meterValue = 0
            info.idTag = ""
            info.isSuspendedEVStatus = false
            info.tcuDischarge = false
            info.isAuto = false
            info.vehicleVID = ""
            service.logger.info("==OCPPStopChargeEvent idTag is Empty update status==$info")

        }
    }
}

/**
 * Wraps the reason in a Ref.ObjectRef and runs the task at once.
 */
internal fun stopChargeEventCoroutine(event: OCPPStopChargeEvent, service: OCPPService, reason: Reason) =
    StopChargeIdTagTask(event, service, Ref.ObjectRef<Reason>().apply { element = reason })()
