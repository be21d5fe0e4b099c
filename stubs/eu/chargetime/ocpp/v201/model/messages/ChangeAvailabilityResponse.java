/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 ChangeAvailability response (OCPP-J CALLRESULT payload). */
public class ChangeAvailabilityResponse extends Confirmation {
  private ChangeAvailabilityStatusEnum status;
  private StatusInfo statusInfo;

  public ChangeAvailabilityResponse() {}

  public ChangeAvailabilityResponse(ChangeAvailabilityStatusEnum status) {
    this.status = status;
  }

  public ChangeAvailabilityStatusEnum getStatus() {
    return status;
  }

  /**
   * The stub's setter stores any status, null included, while the library's setter throws
   * PropertyConstraintException on null.
   */
  public void setStatus(ChangeAvailabilityStatusEnum status) {
    this.status = status;
  }

  public ChangeAvailabilityResponse withStatus(ChangeAvailabilityStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public ChangeAvailabilityResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * The stub checks only status, whereas the library also fails validation when a non-null
   * statusInfo does not validate.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "ChangeAvailabilityResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
