/*
 * Contract for building outgoing message strings, with one method per message kind. Each method
 * takes only the values that message needs, such as pile and gun identifiers, result or failure
 * codes, a charge record, gun info or status data, and returns the finished text. Implementations
 * decide the format, and the interface itself holds no state and imposes no call order.
 */
package com.drarotor.androidtcu.platform.common

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData

interface MessageJson {
    fun billlingModelSetting(result: Int): String
    fun billingModelValidate(): String
    fun billingModel(): String

    fun timeSetting(): String

    fun remoteStartResponse(
        pileId: String,
        transactionId: String,
        gunIndex: Int,
        result: Int,
        failureReason: Int
    ): String

    fun remoteStopResponse(
        pileId: String,
        gunIndex: Int,
        result: Int,
        failureReason: Int
    ): String
    fun uploadTransactionRecord(info: ChargeRecordInfo): String

    fun chargingPileConfigResponse(result: Int): String
    fun qrCodeF0(result: Int): String
    fun qrCode64(result: Int): String

    fun proctiveStartRequest(
        gunIndex: Int,
        startMethod: Int,
        needPassword: Int,
        vinCode: String,
        cardNo: String
    ): String

    /**
     * Combines the gun's state with the charge parameters into one message.
     */
    fun realTimeData(gunInfo: GunInfo, chargeParamEvent: ChargeParamEvent): String
    fun bmsParamterConfiguraton(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): String

    /**
     * The BMS methods share one signature: transaction id, gun index and status data.
     */
    fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData): String
    fun bmsChargingHandshake(transactionId: String, gunIndex: Int, statusData: StatusData): String
    fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData): String

    fun balanceUpdateResponse(pileId: String, cardNo: String, updateResult: Int): String
}
