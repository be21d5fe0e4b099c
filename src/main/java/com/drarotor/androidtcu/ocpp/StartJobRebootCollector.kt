package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.andserver.model.RebootEvent

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

import org.greenrobot.eventbus.EventBus

class StartJobRebootCollector<T>(private val service: OCPPService): FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        service.sendClockAlignedData()
        // If any connector is still in a transaction, neither reboot is sent now. It waits for a
        // later emission.
        if(OCPPService.userInfoList.any { it.isInTransaction }){
            return
        }
        // The hard restart does not return, so a soft reboot can also be posted after it.
        if(OCPPService.restart) {
            delay(5000L)
            service.logger.debug("=======restart====硬重启")
            EventBus.getDefault().post(RebootEvent(true, false, arrayListOf()))
        }
        if (!OCPPService.reBoot) return
        delay(5000L)
        service.logger.debug("=======reBoot====软重启")
        EventBus.getDefault().post(RebootEvent(false, true, listOf()))
    }
}

/**
 * The start job: once a second it hands the tick to StartJobRebootCollector, which sends
 * clock-aligned data and carries out a pending Reset when no transaction runs.
 */
internal suspend fun OCPPService.runStartJobLoop() =
    flow<Unit> { emitPeriodically() }.catch { StartJobErrorHandler(this@runStartJobLoop)(this, it) }.collect(StartJobRebootCollector<Unit>(this))
