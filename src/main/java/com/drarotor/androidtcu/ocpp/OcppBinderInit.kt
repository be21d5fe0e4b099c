/*
 * Connects the OCPP service, then on first run seeds one user-info entry, wait job and reservation
 * job per connector, and afterwards restores reservations. Stored connectors supply DC flag and
 * gun type by position, and the saved availability picks Available or Unavailable.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.event.OCPPUserInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.model.core.ChargePointStatus
import kotlinx.coroutines.Job

internal suspend fun OCPPService.runBinderInit() {
    safeConnect(coreConfig.chargePointVendor, coreConfig.chargePointModel)
    startJob()

    val connectors = connectorDao.getAllConnector()
    // Seeding happens only while the list is empty, so a repeated init does not add duplicates; it
    // is skipped when no connectors are stored.
    if (OCPPService.userInfoList.isEmpty() && connectors.isNotEmpty()) {
        // One user-info entry per connector reported by the connector service
        val gunCount = ConnectorService.getConnectorCount()
        for (i in 1..gunCount) {
            // With gunCount 3 and two stored connectors, connector 3 gets dc false and type 0.
            val dc = if (i <= connectors.size) connectors[i - 1].dc else false
            val type = if (i <= connectors.size) connectors[i - 1].type else 0
            val isAvailability = MmkvUtils.getOCPPAvailability(i)
            val status = if (MmkvUtils.getOCPPAvailability(i)) {
                ChargePointStatus.Available
            } else {
                ChargePointStatus.Unavailable
            }
            OCPPService.userInfoList.add(
                OCPPUserInfo(
                    i, isAvailability = isAvailability,
                    isDC = dc, gunType = type, status = status
                )
            )
            // One placeholder Job per connector keeps index i-1 aligned across the three lists.
            waitJobList.add(Job())
            OCPPService.reservationList.add(Job())
            // connectorIdx is zero-based, while the OCPPUserInfo id i is one-based.
            getStatusCcuRealTime(
                CCURealTimeInfoUpdateEvent(
                    connectorIdx = i - 1,
                    sendTime = System.currentTimeMillis()
                )
            )
        }
    }
    // Runs whether or not seeding happened.
    updateReservation()
    initReservationJob()
}

internal suspend fun initCoroutine(service: OCPPService) = service.runBinderInit()
