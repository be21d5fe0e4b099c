/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 SetDisplayMessage response (OCPP-J CALLRESULT payload). */
public class SetDisplayMessageResponse extends Confirmation {
  private DisplayMessageStatusEnum status;
  private StatusInfo statusInfo;

  public SetDisplayMessageResponse() {}

  public SetDisplayMessageResponse(DisplayMessageStatusEnum status) {
    this.status = status;
  }

  public DisplayMessageStatusEnum getStatus() {
    return status;
  }

  public void setStatus(DisplayMessageStatusEnum status) {
    this.status = status;
  }

  public SetDisplayMessageResponse withStatus(DisplayMessageStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public SetDisplayMessageResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * Looks at status alone. The library also validates statusInfo whenever it is present.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "SetDisplayMessageResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
