/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.v201.model.messages.CancelReservationRequest;
import eu.chargetime.ocpp.v201.model.messages.CancelReservationResponse;
import eu.chargetime.ocpp.v201.model.messages.ReserveNowRequest;
import eu.chargetime.ocpp.v201.model.messages.ReserveNowResponse;

/** What the charging station does on the Reservation block's requests from the CSMS. */
public interface ClientReservationEventHandler {
  CancelReservationResponse handleCancelReservationRequest(CancelReservationRequest request);
  ReserveNowResponse handleReserveNowRequest(ReserveNowRequest request);
}
