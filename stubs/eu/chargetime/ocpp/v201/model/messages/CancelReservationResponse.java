/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 CancelReservation response (OCPP-J CALLRESULT payload). */
public class CancelReservationResponse extends Confirmation {
  private CancelReservationStatusEnum status;
  private StatusInfo statusInfo;

  public CancelReservationResponse() {}

  public CancelReservationResponse(CancelReservationStatusEnum status) {
    this.status = status;
  }

  public CancelReservationStatusEnum getStatus() {
    return status;
  }

  /**
   * The stub's setter stores any status, null included, while the library's generated setter
   * throws PropertyConstraintException on a null status.
   */
  public void setStatus(CancelReservationStatusEnum status) {
    this.status = status;
  }

  public CancelReservationResponse withStatus(CancelReservationStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public CancelReservationResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * The stub checks only status, whereas the library's validate also fails when a non-null
   * statusInfo does not pass its own validate.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "CancelReservationResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
