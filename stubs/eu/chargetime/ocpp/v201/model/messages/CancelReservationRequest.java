/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 CancelReservation request (OCPP-J action "CancelReservation"). */
public class CancelReservationRequest implements Request {
  private Integer reservationId;
  private transient String ocppMessageId;

  public CancelReservationRequest() {}

  public CancelReservationRequest(Integer reservationId) {
    this.reservationId = reservationId;
  }

  public Integer getReservationId() {
    return reservationId;
  }

  public void setReservationId(Integer reservationId) {
    // Accepts null with no check, while the library's setter throws a PropertyConstraintException
    // for a null reservationId.
    this.reservationId = reservationId;
  }

  public CancelReservationRequest withReservationId(Integer reservationId) {
    this.reservationId = reservationId;
    return this;
  }

  @Override
  public boolean validate() {
    return reservationId != null;
  }

  @Override
  public boolean transactionRelated() {
    return false;
  }

  @Override
  public String getOcppMessageId() {
    return ocppMessageId;
  }

  @Override
  public void setOcppMessageId(String ocppMessageId) {
    this.ocppMessageId = ocppMessageId;
  }

  @Override
  public String toString() {
    return "CancelReservationRequest{" + "reservationId=" + reservationId + "}";
  }
}
