/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 ClearDisplayMessage response (OCPP-J CALLRESULT payload). */
public class ClearDisplayMessageResponse extends Confirmation {
  private ClearMessageStatusEnum status;
  private StatusInfo statusInfo;

  public ClearDisplayMessageResponse() {}

  public ClearDisplayMessageResponse(ClearMessageStatusEnum status) {
    this.status = status;
  }

  public ClearMessageStatusEnum getStatus() {
    return status;
  }

  /**
   * The stub's setter stores any status, null included, unlike the library's setter, which throws
   * PropertyConstraintException on null.
   */
  public void setStatus(ClearMessageStatusEnum status) {
    this.status = status;
  }

  public ClearDisplayMessageResponse withStatus(ClearMessageStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public ClearDisplayMessageResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * The stub checks only status, whereas the library also validates a non-null statusInfo.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "ClearDisplayMessageResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
