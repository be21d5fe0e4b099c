/*
 * Folds the charge state of every configured connector into one pile status code (0 idle, 1 busy,
 * 2 fault) plus a change flag. init takes the connector count and subscribes to EventBus. Each
 * CCURealTimeInfoUpdateEvent or poll call recomputes the status under a shared lock, and
 * isPileStatusChanged reports a change once and then clears it. Before init, connectorCount is 0
 * and the status stays 0.
 */
package com.drarotor.androidtcu.service.deviceserver

import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object DeviceStatus {
    enum class Status{
        IDLE,    // 待机
        WORK,    // 工作
        FAULT,   // 故障
    }

    /**
     * Fixed at 8 slots, so connectorCount must not exceed 8 or indexing in updateStatus fails.
     */
    private val ccuStatusArray = Array(8){ Status.IDLE }

    var connectorCount: Int = 0
    private val lock = Any()
    // 0 = idle, 1 = busy, 2 = fault
    var pileStatus: Int = 0
        private set
    private var pileStatusChanged: Boolean = false

    fun init() {
        connectorCount = TCUSdk.connectorConfig.connector.size
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun poll() {
        updateStatus()
    }

    /**
     * Test-and-clear under the lock: after a change, only the first call returns true.
     */
    fun isPileStatusChanged(): Boolean {
        synchronized(lock) {
            if (pileStatusChanged) {
                pileStatusChanged = false
                return true
            }
        }

        return false
    }

    /**
     * POSTING runs on whichever thread posts the event, which may differ from poll callers; the
     * lock in updateStatus covers both.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onCCUStatusUpdateEvent(event: CCURealTimeInfoUpdateEvent) {
        updateStatus()
    }

    fun updateStatus() {
        synchronized(lock) {
            var workExist = false
            var faultExist = false
            for (idx in 0 until connectorCount) {
                val status = ConnectorService.getConnector(idx).statusData
                // Any charge status not listed below counts as WORK.
                val status2 = when (status.chargeStatus) {
                    StatusData.ChargeStatusType.IDLE,
                    StatusData.ChargeStatusType.READY,
                    StatusData.ChargeStatusType.STOPPED -> Status.IDLE

                    StatusData.ChargeStatusType.FAULT,
                    StatusData.ChargeStatusType.OFFLINE -> Status.FAULT
                    else -> Status.WORK
                }
                ccuStatusArray[idx] = status2
                if (status2 == Status.WORK){
                    workExist = true
                }else if (status2 == Status.FAULT){
                    faultExist = true
                }
            }

            // Work outranks fault: one WORK connector and one FAULT connector give 1, and only
            // IDLE connectors, or none, give 0.
            val newStatusValue = if (workExist)
                1
            else if (faultExist)
                2
            else
                0

            if (pileStatus != newStatusValue) {
                pileStatus = newStatusValue
                pileStatusChanged = true
            }
        }
    }
}
