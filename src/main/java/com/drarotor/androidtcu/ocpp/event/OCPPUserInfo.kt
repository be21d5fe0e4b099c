/*
 * Holds the mutable state of one charging connector: its tag and transaction identifiers, meter
 * reading, OCPP status and error code, reservation, and flags for uploading, transaction,
 * availability and fault.
 */
package com.drarotor.androidtcu.ocpp.event

import com.drarotor.androidtcu.bean.device.MeterInfo

import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.ChargePointStatus

/**
 * The defaults describe an idle connector: connector 1, Available with NoError, available, no
 * fault, transaction 0 and empty tags. Because copy() is shallow, a copy shares reserveInfo and
 * meterInfoEvent with the original.
 */
data class OCPPUserInfo(
    var connectorId: Int = 1,
    var idTag: String = "",
    var parentIdTag: String = "",
    var transactionId: Int = 0,
    var meterValue: Int = 0,
    var isUploading: Boolean = false, //是否在上传
    var isUploadingAligned: Boolean = false, //是否在上传对齐数据
    var isInTransaction: Boolean = false, //是否在交易中
    var isAvailability: Boolean = true, //是否可用
    var isFault: Boolean = false, //是否故障
    var reserveInfo: OCPPReserveNowEvent = OCPPReserveNowEvent(),
    var waitReady: Boolean = false,
    var isDC: Boolean = false,

    var gunType: Int = 0,
    var status: ChargePointStatus = ChargePointStatus.Available,
    var errorCode: ChargePointErrorCode = ChargePointErrorCode.NoError,
    var sendAuthorizeType: Int = 1,
    var isSuspendedEVStatus: Boolean = false, //是否发送挂起充电状态
    var tcuDischarge: Boolean = false, //是否有放电桩
    var meterInfoEvent: MeterInfo? = null,
    var gunTemp: String = "0",
    var isAuto: Boolean = false,
    var vehicleVID: String = ""
)
