/*
 * Handles OCPP client connection callbacks for one connect attempt and ignores callbacks from
 * older attempts. On open, it marks the service connected. A coroutine then replays pending stop
 * transactions and cached meter values, waits two seconds, and sends status notifications. It then
 * maps each connector's charge state to an OCPP status and starts connectionOpenedWork. On close,
 * it marks the service disconnected and runs connectionClosedWork.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.service.ServerInfo

import eu.chargetime.ocpp.ClientEvents
import eu.chargetime.ocpp.model.core.ChargePointStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

internal class InitConnectEvents(
    private val attemptId: Long,
    private val service: OCPPService,
    private val vendor: String,
    private val model: String,
) : ClientEvents {
    override fun connectionOpened() {
        // An attempt id below the current one means the callback belongs to an earlier connect
        // try. Skipping it keeps a stale socket from changing the flags.
        if (attemptId < service.currentConnectAttempt) {
            service.logger.debug("initConnect===Ignored outdated connectionOpened callback")
            return
        }
        service.logger.debug("initConnect===connectionOpened")
        OCPPService.isConnected = true
        service.isReconnecting = false
        CoroutineScope(Dispatchers.Default).launch {
            service.offlineTimes = 0
            // The sticky SignalEvent is posted only on the offline-to-online change, so a repeated
            // open does not post it again.
            if (!ServerInfo.serverStatus){
                ServerInfo.serverStatus = true
                EventBus.getDefault()
                    .postSticky(SignalEvent(true))
            }
            // This work runs in its own scope and is not awaited, so the steps below do not wait
            // for it.
            CoroutineScope(Dispatchers.IO).launch {
                connectionOpenedIoWork(service)
            }
        service.processPendingStopTransactions()
        service.flushCachedMeterValues()
        // Short delay before sending statuses
        delay(2000)
        service.sendLatestStatusNotifications()
// 同步当前所有枪头的状态
            for (i in 0 until ConnectorService.getConnectorCount()) {
                val chargeStatus = ConnectorService.getConnectorStatusData(i).chargeStatus
                // Index i goes straight into userInfoList, so that list needs an entry for each
                // connector. READY and STARTING both map to Preparing, and STOPPING and STOPPED
                // both map to Finishing. Unlisted states fall back to Available.
                OCPPService.userInfoList[i].status = when (chargeStatus) {
                    StatusData.ChargeStatusType.IDLE -> ChargePointStatus.Available
                    StatusData.ChargeStatusType.READY -> ChargePointStatus.Preparing
                    StatusData.ChargeStatusType.STARTING -> ChargePointStatus.Preparing
                    StatusData.ChargeStatusType.CHARGING -> ChargePointStatus.Charging
                    StatusData.ChargeStatusType.STOPPING -> ChargePointStatus.Finishing
                    StatusData.ChargeStatusType.STOPPED -> ChargePointStatus.Finishing
                    StatusData.ChargeStatusType.FAULT -> ChargePointStatus.Faulted
                    StatusData.ChargeStatusType.OFFLINE -> ChargePointStatus.Unavailable
                    else -> ChargePointStatus.Available
                }
            }
        // This starts only after the status refresh, in a separate coroutine that is not awaited.
        CoroutineScope(Dispatchers.Default).launch {
                connectionOpenedWork(service, vendor, model)
            }
        }

    }

    override fun connectionClosed() {
        // This is the same stale-attempt guard as in connectionOpened.
        if (attemptId < service.currentConnectAttempt) {
            service.logger.debug("initConnect===Ignored outdated connectionClosed callback")
            return
        }
        service.logger.debug("initConnect===connectionClosed")
        OCPPService.isConnected = false
        service.isReconnecting = false
        CoroutineScope(Dispatchers.Default).launch {
            connectionClosedWork(service, vendor, model)

        }

    }


}

internal fun connectCallback(attemptId: Long, service: OCPPService, vendor: String, model: String): ClientEvents =
    InitConnectEvents(attemptId, service, vendor, model)
