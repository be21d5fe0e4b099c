/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 ClearChargingProfile response (OCPP-J CALLRESULT payload). */
public class ClearChargingProfileResponse extends Confirmation {
  private ClearChargingProfileStatusEnum status;
  private StatusInfo statusInfo;

  public ClearChargingProfileResponse() {}

  public ClearChargingProfileResponse(ClearChargingProfileStatusEnum status) {
    this.status = status;
  }

  public ClearChargingProfileStatusEnum getStatus() {
    return status;
  }

  /**
   * The stub's setter stores any status, null included, while the library's setter throws
   * PropertyConstraintException on null.
   */
  public void setStatus(ClearChargingProfileStatusEnum status) {
    this.status = status;
  }

  public ClearChargingProfileResponse withStatus(ClearChargingProfileStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public ClearChargingProfileResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * The stub checks only status, whereas the library also fails validation on a non-null
   * statusInfo that does not validate.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "ClearChargingProfileResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
