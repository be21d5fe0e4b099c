package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.IdTokenEnum
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.TransactionEventEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum

/**
 * 离线/待补发 TransactionEvent。
 * Offline or pending TransactionEvent waiting to be sent.
 */
data class PendingTransactionEvent(
    val connectorId: Int,
    val transactionId: String,
    val chargingState: ChargingStateEnum,
    val eventType: TransactionEventEnum,
    val triggerReason: TriggerReasonEnum,
    val remoteStartId: Int = 0,
    val sendIdToken: Boolean = false,
    val stoppedReason: ReasonEnum? = null,
    val seqNo: Int,
    val meterValueWh: Int,
    val generatedOffline: Boolean = true,
    val idToken: String? = null,
    val idTokenType: IdTokenEnum? = null
)
