/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 GetChargingProfiles response (OCPP-J CALLRESULT payload). */
public class GetChargingProfilesResponse extends Confirmation {
  private GetChargingProfileStatusEnum status;
  private StatusInfo statusInfo;

  public GetChargingProfilesResponse() {}

  public GetChargingProfilesResponse(GetChargingProfileStatusEnum status) {
    this.status = status;
  }

  public GetChargingProfileStatusEnum getStatus() {
    return status;
  }

  public void setStatus(GetChargingProfileStatusEnum status) {
    this.status = status;
  }

  public GetChargingProfilesResponse withStatus(GetChargingProfileStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public GetChargingProfilesResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * Checks only that status is set, while the library class also runs validate on statusInfo when
   * it is present.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "GetChargingProfilesResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
