package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.andserver.model.RebootEvent

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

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
