/*
 * Suspends for coreConfig.evConnectionTimeOut seconds, then ends the transaction with trigger
 * EVConnectTimeout and reason Timeout if the user is still in a transaction with the EV
 * disconnected. Both flags are read after the delay, so changes made in the meantime decide the
 * outcome. If the calling coroutine is cancelled during the delay, no stop is sent.
 */
package com.drarotor.androidtcu.ocpp2

import android.os.Build
import androidx.annotation.RequiresApi
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.coreConfig
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.logger
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import eu.chargetime.ocpp.v201.model.types.ReasonEnum
import eu.chargetime.ocpp.v201.model.types.TriggerReasonEnum
import kotlinx.coroutines.delay

/**
 * Waits for EVConnectionTimeOut; if the EV is still disconnected during the transaction,
 * sends an Ended(EVConnectTimeout) TransactionEvent.
 */
@RequiresApi(Build.VERSION_CODES.O)
suspend fun OCPPService2.evConnectionTimeout(userInfo: OCPP2UserInfo, connectorId: Int, transactionId: String) {
    // A setting of 30 gives 30000 ms; the L suffix makes the product a Long, so large values do
    // not overflow Int.
    val timeoutMs = coreConfig.evConnectionTimeOut * 1000L
    delay(timeoutMs)

    if (userInfo.isInTransaction &&
        userInfo.isEVDisconnectedWhileInTransaction) {
        logger.info("EVConnectionTimeout expired, sending Ended(EVConnectTimeout) for connectorId=$connectorId")
        sendStopTransaction(connectorId, transactionId, TriggerReasonEnum.EVConnectTimeout, ReasonEnum.Timeout, false)
    }
}
