/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 GetDisplayMessages response (OCPP-J CALLRESULT payload). */
public class GetDisplayMessagesResponse extends Confirmation {
  private GetDisplayMessagesStatusEnum status;
  private StatusInfo statusInfo;

  public GetDisplayMessagesResponse() {}

  public GetDisplayMessagesResponse(GetDisplayMessagesStatusEnum status) {
    this.status = status;
  }

  public GetDisplayMessagesStatusEnum getStatus() {
    return status;
  }

  public void setStatus(GetDisplayMessagesStatusEnum status) {
    this.status = status;
  }

  public GetDisplayMessagesResponse withStatus(GetDisplayMessagesStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public GetDisplayMessagesResponse withStatusInfo(StatusInfo statusInfo) {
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
    return "GetDisplayMessagesResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
