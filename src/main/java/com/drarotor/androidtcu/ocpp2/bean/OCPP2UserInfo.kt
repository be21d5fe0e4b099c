/*
 * Holds the mutable state of one EVSE connector in an OCPP 2.0.1 session: its ids, the authorizing
 * token and its type, the transaction id, meter readings, status and flag values, any reservation,
 * and the clock-aligned and periodic meter values cached for later sending.
 */
package com.drarotor.androidtcu.ocpp2.bean

import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent

import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.IdTokenEnum
import eu.chargetime.ocpp.v201.model.types.MeterValue

/**
 * Every default expression runs again on each construction, so each instance gets its own cache
 * lists and reservation event. copy() is shallow, so copies share those lists and that event. The
 * generated equals and hashCode cover every var, so mutating an instance changes its hash.
 */
data class OCPP2UserInfo(
    var evseId: Int = 1,
    var connectorId: Int = 1,
    var idTag: String = "",
    var parentIdTag: String = "",
    var idTokenType: IdTokenEnum = IdTokenEnum.ISO14443,
    var transactionId: String = "",
    var remoteStartId: Int = 0,
    var meterValue: Int = 0, // 当前电表值
    var isUploading: Boolean = false,
    var isUploadingAligned: Boolean = false,
    var isUploadingNoTransaction: Boolean = false,
    var isInTransaction: Boolean = false,
    var isAvailability: Boolean = true,
    var isFault: Boolean = false,
    var reserveInfo: OCPPReserveNowEvent = OCPPReserveNowEvent(),
    var waitReady: Boolean = false,
    var isDC: Boolean = false,
    var connectorStatus: ConnectorStatusEnum = ConnectorStatusEnum.Available,
    var prevChargingState: ConnectorStatusEnum = ConnectorStatusEnum.Available,
    var chargingState: ChargingStateEnum = ChargingStateEnum.Idle,
    var sendAuthorizeType: Int = 1,
    var isSuspendedEVStatus: Boolean = false,
    var meterInfoEvent: MeterInfo? = null,
    var hasSentStartedEvent: Boolean = false,
    var isStopAuthorized: Boolean = false,
    
    // Meter value at transaction start
    var transactionStartMeterValue: Int = 0,

    var lastTxUpdatedTime: Long = 0,
    var maxEnergyLimitActive: Boolean = false,
    var isMasterPassAuth: Boolean = false,
    var isEVDisconnectedWhileInTransaction: Boolean = false,
    var cachedClockAlignedMeterValues: MutableList<MeterValue> = mutableListOf(),
    var cachedPeriodicMeterValues: MutableList<MeterValue> = mutableListOf(),
    var txEndedSampleNextTime: Long = 0
)
