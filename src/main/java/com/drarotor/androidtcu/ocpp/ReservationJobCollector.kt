/*
 * Polls reservations once a second for as long as collection runs. Each tick cancels, through the
 * service, every reservation in userInfoList that has an id other than -1 and an expiry at or
 * before now. emit never returns normally, because the ticker loops forever and only cancellation
 * or an error stops it.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.ocpp.OCPPService.Companion.userInfoList
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.event.OCPPCancelReservationEvent
import java.time.ZonedDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class ReservationJobCollector(
    private val service: OCPPService
) : FlowCollector<OCPPConfigBean> {
    override suspend fun emit(value: OCPPConfigBean) {
        flow {
            while (true) {
                emit(Unit)
                delay(1000)
            }
        }.catch {
            service.logger.error("reservationJob: ${it.message}")
        }.collect {
            val now = ZonedDateTime.now()
            userInfoList.filter { it.reserveInfo.reservationId != -1 }.forEach {
                // An expiry exactly equal to now already counts as expired.
                if (it.reserveInfo.expiryDate <= now) {
                    service.cancelReservation(OCPPCancelReservationEvent(it.connectorId))
                }
            }
        }
    }
}

typealias ReservationCollector = ReservationJobCollector
