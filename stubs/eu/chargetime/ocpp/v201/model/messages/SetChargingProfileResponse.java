/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 SetChargingProfile response (OCPP-J CALLRESULT payload). */
public class SetChargingProfileResponse extends Confirmation {
  private ChargingProfileStatusEnum status;
  private StatusInfo statusInfo;

  public SetChargingProfileResponse() {}

  public SetChargingProfileResponse(ChargingProfileStatusEnum status) {
    this.status = status;
  }

  public ChargingProfileStatusEnum getStatus() {
    return status;
  }

  public void setStatus(ChargingProfileStatusEnum status) {
    this.status = status;
  }

  public SetChargingProfileResponse withStatus(ChargingProfileStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public SetChargingProfileResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * Ignores statusInfo, unlike the library, which also requires a statusInfo that is set to pass
   * its own validate.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "SetChargingProfileResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
