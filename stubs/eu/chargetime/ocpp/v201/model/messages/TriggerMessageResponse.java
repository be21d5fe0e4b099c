/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 TriggerMessage response (OCPP-J CALLRESULT payload). */
public class TriggerMessageResponse extends Confirmation {
  private TriggerMessageStatusEnum status;
  private StatusInfo statusInfo;

  public TriggerMessageResponse() {}

  public TriggerMessageResponse(TriggerMessageStatusEnum status) {
    this.status = status;
  }

  public TriggerMessageStatusEnum getStatus() {
    return status;
  }

  public void setStatus(TriggerMessageStatusEnum status) {
    this.status = status;
  }

  public TriggerMessageResponse withStatus(TriggerMessageStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public TriggerMessageResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  @Override
  public boolean validate() {
    // Only status is checked here; the library also validates a statusInfo when one is set.
    return status != null;
  }

  @Override
  public String toString() {
    return "TriggerMessageResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
