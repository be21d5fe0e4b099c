/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 SetNetworkProfile response (OCPP-J CALLRESULT payload). */
public class SetNetworkProfileResponse extends Confirmation {
  private SetNetworkProfileStatusEnum status;
  private StatusInfo statusInfo;

  public SetNetworkProfileResponse() {}

  public SetNetworkProfileResponse(SetNetworkProfileStatusEnum status) {
    this.status = status;
  }

  public SetNetworkProfileStatusEnum getStatus() {
    return status;
  }

  public void setStatus(SetNetworkProfileStatusEnum status) {
    this.status = status;
  }

  public SetNetworkProfileResponse withStatus(SetNetworkProfileStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public SetNetworkProfileResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * Ignores statusInfo, whereas the library validates it whenever it is present.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "SetNetworkProfileResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
