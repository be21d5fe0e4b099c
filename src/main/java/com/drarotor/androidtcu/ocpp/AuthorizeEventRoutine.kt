/*
 * Handles an authorize request for one connector. When the server is online, it sends Authorize
 * with the event's idTag. If the tag is accepted, it either starts an auto-charge transaction
 * keyed by the vehicle VID, or moves an unplugged connector to Preparing and waits for it. If the
 * tag is rejected in auto-charge mode, it retries once with a cached RFID tag. When the server is
 * offline, it uses local authorization or posts a rejected result.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeEvent
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.model.core.ChargePointStatus
import org.greenrobot.eventbus.EventBus

/**
 * connectorId is 1-based, while userInfoList and ConnectorService are indexed by connectorId - 1,
 * so connector 1 reads entry 0.
 */
private suspend fun OCPPService.authorizeEventRoutine(event: OCPPAuthorizeEvent) {
    if (ServerInfo.serverStatus) {
        val connectorId = event.connectorId
        val res = sendAuthorize(connectorId, event.idTag)

        // This is reset once the Authorize reply is back, whatever the result.
        OCPPService.userInfoList[connectorId - 1].sendAuthorizeType = 0

        val connectorData = ConnectorService.getConnectorStatusData(connectorId - 1)
        var hasPlug = connectorData.plugIn
        logger.info("===ocpplog===authorizeEvent==" + event.idTag + "==" + event.connectorId + "==" + res + "==" + hasPlug)
        // gunType 5 is treated as plugged, whatever the reported plug state.
        if (OCPPService.userInfoList[connectorId - 1].gunType == 5) {
            hasPlug = true
        }
        if (res) {

            //===autoCharge===
            OCPPService.userInfoList[connectorId - 1].also {
                // Auto-charge needs the global setting, the connector's auto flag and a non-empty
                // VID, and the transaction id becomes "VID:" plus the VID.
                if (MmkvUtils.getAutoChargeNew() && it.isAuto && it.vehicleVID.isNotEmpty()) {
                    sendStartTransaction(
                        connectorId, "VID:" + it.vehicleVID,
                        it.meterValue, true
                    )
                    autochargeCacheMap[connectorId]?.autoChargeState = 2
                } else if (!hasPlug) {
                    updateStatus(connectorId, ChargePointStatus.Preparing)
                    startWaitReady(connectorId)
                }
            }
        } else {
            //===autoCharge===
            // MAC authorization failed. Retry with cached RFID if available.
            if (MmkvUtils.getAutoChargeNew() && OCPPService.userInfoList[connectorId - 1].isAuto) {
                val cache = autochargeCacheMap[connectorId]
                // An empty cached tag is handled the same as having no cache.
                if (cache != null && cache.cardIdTag.isNotEmpty()) {
                    logger.info("===AutoCharge==MAC failed, retrying with cached RFID: connector=$connectorId, idTag=${cache.cardIdTag}")
                    // Retry with cached RFID card
                    val rfidResult = sendAuthorize(connectorId, cache.cardIdTag)
                    if (rfidResult) {
                        // RFID authorization succeeded, continue with charging
                        if (hasPlug) {
                            sendStartTransaction(
                                connectorId, cache.cardIdTag,
                                OCPPService.userInfoList[connectorId - 1].meterValue, false
                            )
                        } else {
                            updateStatus(connectorId, ChargePointStatus.Preparing)
                            startWaitReady(connectorId)
                        }
                    }
                    // The state is set to 2 whether or not the RFID retry was accepted, and the
                    // tag is used up.
                    cache.autoChargeState = 2
                    // Clear cached RFID after retry (one-time use)
                    cache.cardIdTag = ""
                } else {
                    logger.info("===AutoCharge==MAC failed, no cached RFID: connector=$connectorId")
                    cache?.autoChargeState = 2
                }
            }
            //===autoCharge===
        }
    } else {
        // Without a server link, the tag is authorized locally if allowed, otherwise a rejection
        // is reported.
        if (coreConfig.localAuthorizeOffline) {
            offlineLocalAuthorize(event.connectorId, event.idTag)
        } else {
            EventBus.getDefault().post(OCPPAuthorizeResultEvent(event.connectorId, event.idTag, false))
        }
    }
}

internal suspend fun authorizeEventCoroutine(event: OCPPAuthorizeEvent, service: OCPPService) = service.authorizeEventRoutine(event)
