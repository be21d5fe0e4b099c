/*
 * Reacts to the OCPP client's open and close callbacks by updating shared connection state on
 * OCPPService2, its companion and ServerInfo. On open, it moves queued offline transaction events
 * into the replay list under a lock and pauses the updated-transaction job. It then stores the
 * network profile matching the server URL as active, posts a sticky SignalEvent, and starts
 * syncOnConnect on the IO dispatcher. On close, it stops the heartbeat, records offline count and
 * duration, arms the reconnect state, and starts reconnectLoop unless a reconnect job is already
 * active. ServerInfo.serverStatus holds the last reported state, so the sticky SignalEvent is
 * posted only when that state changes.
 */
package com.drarotor.androidtcu.ocpp2

import android.annotation.SuppressLint
import android.os.Build
import androidx.annotation.RequiresApi
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion
import com.drarotor.androidtcu.ocpp2.OCPPService2.Companion.logger
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.ClientEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * WebSocket connection event listener: handles connection opened/closed events, manages reconnection and status updates.
 */
@RequiresApi(Build.VERSION_CODES.O)
@SuppressLint("CheckResult")
class OCPPService2ConnectListener (
    private val fullUri: String,
    private val ocppService: OCPPService2
) : ClientEvents {

    override fun connectionOpened() {
        Companion.logger.info("==Connected to OCPP server: $fullUri  ==protocol version: ${ocppService.multiProtocolJSONClient?.protocolVersion} ==  security profile: ${Companion.coreConfig.securityProfile} ==")
        ocppService.isConnecting = false
        Companion.connected = true
        ocppService.shouldReconnect = false
        // Move pending offline TX events to the replay list; they are sent later.
        synchronized(ocppService.pendingTransactionEventQueueLock) {
            if (ocppService.pendingTransactionEventQueue.isNotEmpty()) {
                // Draining into a local list takes each event from the head of the queue, so the
                // replay list gets them in their original order with a single addAll.
                val snapshot = mutableListOf<com.drarotor.androidtcu.ocpp2.event.PendingTransactionEvent>()
                while (ocppService.pendingTransactionEventQueue.isNotEmpty()) {
                    snapshot.add(ocppService.pendingTransactionEventQueue.removeFirst())
                }
                ocppService.pendingEventsToReplayAfterGetStatus.addAll(snapshot)
                logger.info("Cached ${snapshot.size} offline TransactionEvent(s) for later replay (sync on connect)")
                // Pause TxUpdatedJob while pending events exist
                ocppService.txUpdatedPaused.set(true)
                logger.info("Paused TxUpdatedJob immediately on connect (pending events exist)")
            }
        }
        val config = MmkvUtils.getOCPP2Configuration()
        // Look up the network profile key whose URL matches the connected server
        val activeConnectionKey = config.networkProfiles.entries.find {
            it.value.ocppCsmsUrl == ocppService.serverUri
        }?.key
        // Storage is written only when a profile matches and differs from the stored one; if no
        // profile URL equals serverUri, the active profile is left as it was.
        if (activeConnectionKey != null && config.activeNetworkProfile != activeConnectionKey) {
            config.activeNetworkProfile = activeConnectionKey
            MmkvUtils.setOCPP2Configuration(config)
            Companion.logger.info("Connection success → updated activeNetworkProfile to $activeConnectionKey")
        }
        // Checking the flag first means repeated open callbacks do not post the sticky SignalEvent
        // again.
        if (!ServerInfo.serverStatus) {
            ServerInfo.serverStatus = true
            EventBus.getDefault().postSticky(SignalEvent(true))
        }
        // The sync runs in a fresh IO scope that is not tied to this listener, so the callback
        // returns without waiting for it.
        CoroutineScope(Dispatchers.IO).launch {
            ocppService.syncOnConnect()
        }
    }

    @SuppressLint("CheckResult")
    override fun connectionClosed() {
        Companion.logger.error("Disconnected from OCPP server: $fullUri")
        ocppService.isConnecting=false
        Companion.connected = false
        ocppService.stopHeartbeat()
        // One timestamp feeds the duration sum and both time fields, so they agree exactly. For
        // example, if offlineDurationTemp is 10000 and a close arrives at 15000 while already
        // offline, 5000 ms are added to serverOfflineDuration and the mark moves to 15000.
        val currentTime = System.currentTimeMillis()
        // Record offline duration and count
        if (ServerInfo.serverStatus) {
            ServerInfo.serverStatus = false
            ServerInfo.serverOfflineCnt++
            EventBus.getDefault().postSticky(SignalEvent(false))
        } else {
            // If already offline, accumulate temporary offline duration
            ServerInfo.serverOfflineDuration += (currentTime - ocppService.offlineDurationTemp)
        }
        // Update temporary offline duration
        ocppService.offlineDurationTemp = currentTime
        ocppService.disconnectTime = currentTime
        // After the first disconnect, later connects are no longer treated as the initial one.
        ocppService.isInitialConnect = false
        ocppService.shouldReconnect = true
        ocppService.backOffAttemptCount = 0
        // A pending InvalidCsmsCertificate report marks a certificate error,
        // so the reconnect loop switches to the next configuration immediately
        if (ocppService.pendingInvalidCsmsCertificateReport != null) {
            ocppService.certificateErrorOccurred = true
            Companion.logger.info("Certificate error detected, will switch to next configuration immediately")
        }
        // A null job and a finished job both fail this check and start a new loop; a running loop
        // is left alone, so two reconnect loops never run side by side from here.
        if (ocppService.reconnectJob?.isActive != true) {
            Companion.logger.info("Connection closed, starting reconnect loop")
            ocppService.reconnectJob?.cancel()
            ocppService.reconnectJob = CoroutineScope(Dispatchers.IO).launch {
                ocppService.reconnectLoop()
            }
        } else {
            Companion.logger.info("Connection closed, reconnect loop is already running")
        }
    }

}
