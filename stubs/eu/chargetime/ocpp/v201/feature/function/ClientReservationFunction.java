/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.CancelReservationRequest;
import eu.chargetime.ocpp.v201.model.messages.CancelReservationResponse;
import eu.chargetime.ocpp.v201.model.messages.ReserveNowRequest;
import eu.chargetime.ocpp.v201.model.messages.ReserveNowResponse;
import eu.chargetime.ocpp.v201.model.messages.ReservationStatusUpdateRequest;
import eu.chargetime.ocpp.v201.model.messages.ReservationStatusUpdateResponse;

/** The OCPP 2.0.1 Reservation block: actions CancelReservation, ReserveNow, ReservationStatusUpdate. */
public class ClientReservationFunction extends Function {
  private final ClientReservationEventHandler eventHandler;

  public ClientReservationFunction(ClientReservationEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("CancelReservation", CancelReservationRequest.class, CancelReservationResponse.class);
    feature("ReserveNow", ReserveNowRequest.class, ReserveNowResponse.class);
    feature("ReservationStatusUpdate", ReservationStatusUpdateRequest.class, ReservationStatusUpdateResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof CancelReservationRequest) {
      return eventHandler.handleCancelReservationRequest((CancelReservationRequest) request);
    }
    if (request instanceof ReserveNowRequest) {
      return eventHandler.handleReserveNowRequest((ReserveNowRequest) request);
    }
    return null;
  }
}
