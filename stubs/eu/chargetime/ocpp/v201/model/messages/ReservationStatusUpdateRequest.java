/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 ReservationStatusUpdate request (OCPP-J action "ReservationStatusUpdate"). */
public class ReservationStatusUpdateRequest implements Request {
  private Integer reservationId;
  private ReservationUpdateStatusEnum reservationUpdateStatus;
  private transient String ocppMessageId;

  public ReservationStatusUpdateRequest() {}

  public ReservationStatusUpdateRequest(Integer reservationId, ReservationUpdateStatusEnum reservationUpdateStatus) {
    this.reservationId = reservationId;
    this.reservationUpdateStatus = reservationUpdateStatus;
  }

  public Integer getReservationId() {
    return reservationId;
  }

  public void setReservationId(Integer reservationId) {
    this.reservationId = reservationId;
  }

  public ReservationStatusUpdateRequest withReservationId(Integer reservationId) {
    this.reservationId = reservationId;
    return this;
  }

  public ReservationUpdateStatusEnum getReservationUpdateStatus() {
    return reservationUpdateStatus;
  }

  public void setReservationUpdateStatus(ReservationUpdateStatusEnum reservationUpdateStatus) {
    this.reservationUpdateStatus = reservationUpdateStatus;
  }

  public ReservationStatusUpdateRequest withReservationUpdateStatus(ReservationUpdateStatusEnum reservationUpdateStatus) {
    this.reservationUpdateStatus = reservationUpdateStatus;
    return this;
  }

  @Override
  public boolean validate() {
    return reservationId != null && reservationUpdateStatus != null;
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
    return "ReservationStatusUpdateRequest{" + "reservationId=" + reservationId + ", " + "reservationUpdateStatus=" + reservationUpdateStatus + "}";
  }
}
