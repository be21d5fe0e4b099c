/*
 * Mutable data holder for a PowerUp-by-default boot reason, per-EVSE info keyed by integer id, and
 * a firmware-update flag.
 */
package com.drarotor.androidtcu.ocpp2.bean

import eu.chargetime.ocpp.v201.model.types.BootReasonEnum

/**
 * A no-argument constructor gives an empty EVSE map.
 */
data class OCPP2SaveInfo(
    var bootReason: BootReasonEnum = BootReasonEnum.PowerUp,
    var evseMap: MutableMap<Int, EvseInfo> = mutableMapOf(),
    var firmwareUpdateCanCancel: Boolean = true, //标识固件升级是否可以断点续传，true=可以断点续传，false=不可以断点续传
)
