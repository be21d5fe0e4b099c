/*
 * Answers OCPP ReserveNow and CancelReservation requests. Reservations are stored as
 * OCPPReserveNowEvent rows through the reservation DAO and announced on EventBus:
 * OCPPUpdateReservation follows a new reservation, and OCPPCancelReservationEvent, carrying the
 * connector, follows a cancel. ReserveNow runs its checks in a fixed order, and the first one that
 * fails decides the answer. The order is: Reservation profile not listed, then connector 0 not
 * allowed, then faulted, then unavailable, then already reserved.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPReserveDao
import com.drarotor.androidtcu.ocpp.event.OCPPCancelReservationEvent
import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent
import com.drarotor.androidtcu.ocpp.event.OCPPUpdateReservation
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.feature.profile.ClientReservationEventHandler
import eu.chargetime.ocpp.model.reservation.CancelReservationConfirmation
import eu.chargetime.ocpp.model.reservation.CancelReservationRequest
import eu.chargetime.ocpp.model.reservation.CancelReservationStatus
import eu.chargetime.ocpp.model.reservation.ReservationStatus
import eu.chargetime.ocpp.model.reservation.ReserveNowConfirmation
import eu.chargetime.ocpp.model.reservation.ReserveNowRequest
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ClientReservationEventHandlerConfig {

    private var reserveDao: OCPPReserveDao = DbManager.db.reserveDao()
    /**
     * The core configuration is read once, when this object is built. Both the profile list and
     * reserveConnectorZeroSupported come from this snapshot.
     */
    private var coreConfig = MmkvUtils.getOCPPCoreConfiguration()

    private val logger: Logger = LoggerFactory.getLogger("ocpplog")

    fun configTestClient(): ClientReservationEventHandler {
        return object : ClientReservationEventHandler {
            override fun handleReserveNowRequest(request: ReserveNowRequest?): ReserveNowConfirmation {
                logger.debug("OCPP handleReserveNowRequest Received: {}", request)
                if (request != null) {
                    // This check runs first, so with the profile absent even a faulted connector
                    // answers Rejected rather than Faulted.
                    if(!coreConfig.supportedFeatureProfiles.contains("Reservation")){
                        return  ReserveNowConfirmation(ReservationStatus.Rejected)
                    }

                    if (request.connectorId == 0 && !coreConfig.reserveConnectorZeroSupported) {
                        return  ReserveNowConfirmation(ReservationStatus.Rejected)
                    }

                    // Because of the order, a faulted connector answers Faulted even if it is also
                    // unavailable or already reserved.
                    if(OCPPService.getChargerIsFault(request.connectorId)){
                        return  ReserveNowConfirmation(ReservationStatus.Faulted)
                    }

                    if(!OCPPService.getAvailability(request.connectorId)){
                        return  ReserveNowConfirmation(ReservationStatus.Unavailable)
                    }

                    // An existing reservation on the connector is not replaced; the request
                    // answers Occupied instead.
                    if(OCPPService.getIsReservation(request.connectorId  )
                    ){
                        return  ReserveNowConfirmation(ReservationStatus.Occupied)
                    }

                    // The reservation is stored as a one-element batch, and a missing parentIdTag
                    // is stored as "0".
                    reserveDao.installBatchOCPPReserveNowEvent(
                        mutableListOf(
                            OCPPReserveNowEvent(
                                request.reservationId,
                                request.connectorId,
                                request.idTag,
                                request.parentIdTag ?: "0",
                                request.expiryDate
                            )
                        )
                    )
                    // The event carries no data and only signals that the stored reservations
                    // changed.
                    EventBus.getDefault().post(OCPPUpdateReservation())
                    return ReserveNowConfirmation(ReservationStatus.Accepted)

                } else {
                    // A null request is answered Rejected without touching the database.
                    return ReserveNowConfirmation(ReservationStatus.Rejected)
                }
            }

            override fun handleCancelReservationRequest(request: CancelReservationRequest): CancelReservationConfirmation {
                logger.debug("OCPP handleCancelReservationRequest Received: {}", request)
                // OCPPService decides whether the reservation id is known. Unknown ids answer
                // Rejected and nothing is deleted.
                if (OCPPService.getReservation(request.reservationId)) {
                    // The row is read before it is deleted so that its connectorId can still be
                    // posted after removal.
                    val reserve = reserveDao.queryOCPPReserveNowEventById(request.reservationId)
                    reserveDao.deleteReservationIdByReservationId(request.reservationId)
                    EventBus.getDefault().post(OCPPCancelReservationEvent(reserve!!.connectorId))
                    return CancelReservationConfirmation(CancelReservationStatus.Accepted)
                } else {
                    return CancelReservationConfirmation(CancelReservationStatus.Rejected)
                }

            }

        }
    }
}
