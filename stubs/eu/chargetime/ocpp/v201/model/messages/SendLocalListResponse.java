/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 SendLocalList response (OCPP-J CALLRESULT payload). */
public class SendLocalListResponse extends Confirmation {
  private SendLocalListStatusEnum status;
  private StatusInfo statusInfo;

  public SendLocalListResponse() {}

  public SendLocalListResponse(SendLocalListStatusEnum status) {
    this.status = status;
  }

  public SendLocalListStatusEnum getStatus() {
    return status;
  }

  public void setStatus(SendLocalListStatusEnum status) {
    this.status = status;
  }

  public SendLocalListResponse withStatus(SendLocalListStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public SendLocalListResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * Only status is checked here. The library also requires a statusInfo that is set to pass its
   * own validate.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "SendLocalListResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
