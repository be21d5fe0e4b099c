/*
 * Runs when the central system answers a StopTransaction request, clearing the connector's
 * transaction state and closing its stored charge record. An Accepted idTagInfo resets the
 * connector's user info unconditionally; any other answer resets it only if the request's
 * transaction id still matches the connector's current one. Both branches look up the charge
 * record by transactionId as a string, mark it uploaded with close set to 2, and post a
 * StopChargeFragmentEvent. Afterwards the smart charging profile is closed, the status moves to
 * Finishing unless the connector is faulted, and a real-time refresh runs one second later. A null
 * confirmation does nothing.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ocpp.OCPPService.Companion.userInfoList
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import eu.chargetime.ocpp.model.Confirmation
import eu.chargetime.ocpp.model.core.AuthorizationStatus
import eu.chargetime.ocpp.model.core.ChargePointStatus
import eu.chargetime.ocpp.model.core.StopTransactionConfirmation
import eu.chargetime.ocpp.model.core.StopTransactionRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class StopTransactionConfirmationHandler(
    private val connectorId: Int,
    private val ocppService: OCPPService,
    private val transactionId: Int,
    private val request: StopTransactionRequest,
) : (Confirmation?) -> Unit {
    /**
     * connectorId is one-based, so each userInfoList access subtracts 1.
     */
    override fun invoke(confirmation: Confirmation?) {
        confirmation?.let {
            // The cast throws ClassCastException if any other confirmation type arrives.
            confirmation as StopTransactionConfirmation
            if(confirmation.idTagInfo != null && confirmation.idTagInfo.status === AuthorizationStatus.Accepted){
                // The accepted path reports end reason 73 and never reads the record's endReason2.
                var endReason = 73
                // Resets the session fields so a later start finds no open transaction on this
                // connector.
                userInfoList[connectorId - 1].transactionId = 0
                userInfoList[connectorId - 1].meterValue = 0
                userInfoList[connectorId - 1].idTag = ""
                userInfoList[connectorId - 1].isInTransaction = false
                userInfoList[connectorId - 1].isSuspendedEVStatus = false
                userInfoList[connectorId - 1].tcuDischarge = false
                userInfoList[connectorId - 1].isAuto = false
                userInfoList[connectorId - 1].vehicleVID = ""

                val db = ocppService.chargeRecordInfoDao
                // Records are keyed by the transaction id as text, e.g. 12345607 is looked up as
                // "12345607".
                val chargeRecordInfo = db.queryRecordBySerialNumber(transactionId.toString())
                EventBus.getDefault().post(StopChargeFragmentEvent(connectorId - 1, endReason))
                if (chargeRecordInfo != null) {
                    // On this platform a record not yet uploaded is pushed from an IO coroutine
                    // that captures recordInfo, so the push runs concurrently with the update
                    // below.
                    if (PlatformTypeTag.isAiluoPlatform && !chargeRecordInfo.uploadSuccess) {
                        val recordInfo = chargeRecordInfo
                        val connector = connectorId
                        CoroutineScope(Dispatchers.IO).launch {
                            MessagePushManager.realTimeData(
                                mapOf(
                                    "infoType" to 1,
                                    "recordInfo" to recordInfo,
                                    "connectorId" to connector
                                )
                            )
                        }
                    }
                    // uploadSuccess and close are set whether or not the push above was launched.
                    chargeRecordInfo.uploadSuccess = true
                    chargeRecordInfo.close = 2
                    db.updateChargeRecordInfo(chargeRecordInfo)
                }
                ocppService.logger.debug("==sendStopTransaction=={}", confirmation.idTagInfo)
            } else {
                //如果请求结束，如果有正确的事务id，则同样关闭
                var endReason = 73

                // Matching on the request's id leaves state alone when the connector now holds a
                // different transaction; a null request id also leaves it untouched.
                if(request.transactionId != null && userInfoList[connectorId-1].transactionId == request.transactionId){
                    userInfoList[connectorId - 1].transactionId = 0
                    userInfoList[connectorId - 1].meterValue = 0
                    userInfoList[connectorId - 1].idTag = ""
                    userInfoList[connectorId - 1].isInTransaction = false
                    userInfoList[connectorId - 1].isSuspendedEVStatus = false
                    userInfoList[connectorId - 1].tcuDischarge = false
                    userInfoList[connectorId - 1].isAuto = false
                    userInfoList[connectorId - 1].vehicleVID = ""
                }

                val db = ocppService.chargeRecordInfoDao
                val chargeRecordInfo = db.queryRecordBySerialNumber(transactionId.toString())
                if (chargeRecordInfo != null) {
                    chargeRecordInfo.uploadSuccess = true
                    // An endReason2 of "0" becomes "73" and 73 is reported; any other value is
                    // reported as parsed, e.g. "12" gives 12 and "abc" gives 0.
                    if (chargeRecordInfo.endReason2 == "0") {
                        chargeRecordInfo.endReason2 = "73"
                    } else {
                        endReason = chargeRecordInfo.endReason2.toIntOrNull() ?: 0
                    }
                    chargeRecordInfo.close = 2
                    db.updateChargeRecordInfo(chargeRecordInfo)
                }

                // Posted after the record update so it carries the record's reason; with no record
                // found it stays 73.
                EventBus.getDefault().post(StopChargeFragmentEvent(connectorId - 1, endReason))

                ocppService.logger.error(
                    "sendStopTransaction status:{}.idTagInfo.status=== {}",
                    request,
                    confirmation.idTagInfo
                )
            }
            // Runs for accepted and rejected answers alike.
            SmartChargingProfile.closeProfile(connectorId)

            ocppService.logger.debug("OCPP send StopTransaction Received: {} ==== {}", confirmation, transactionId)
            // A faulted connector keeps its current status instead of moving to Finishing.
            if(!userInfoList[connectorId - 1].isFault) ocppService.updateStatus(
                connectorId,
                ChargePointStatus.Finishing
            )
            // The refresh runs one second later on an IO coroutine, passing the zero-based
            // connector index and the current time.
            CoroutineScope(Dispatchers.IO).launch {
                delay(1000)
                ocppService.getStatusCcuRealTime(CCURealTimeInfoUpdateEvent(connectorId - 1, System.currentTimeMillis()))
            }
        }
    }
}

/**
 * Gives callers the handler as a plain function type for the StopTransaction response.
 */
internal fun sendStopTransactionCallback(connectorId: Int, service: OCPPService, transactionId: Int, request: StopTransactionRequest): (Confirmation?) -> Unit =
    StopTransactionConfirmationHandler(connectorId, service, transactionId, request)
