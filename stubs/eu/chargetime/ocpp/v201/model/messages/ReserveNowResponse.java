/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 ReserveNow response (OCPP-J CALLRESULT payload). */
public class ReserveNowResponse extends Confirmation {
  private ReserveNowStatusEnum status;
  private StatusInfo statusInfo;

  public ReserveNowResponse() {}

  public ReserveNowResponse(ReserveNowStatusEnum status) {
    this.status = status;
  }

  public ReserveNowStatusEnum getStatus() {
    return status;
  }

  public void setStatus(ReserveNowStatusEnum status) {
    this.status = status;
  }

  public ReserveNowResponse withStatus(ReserveNowStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public ReserveNowResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * Only status is checked here, and a statusInfo that is present is not validated, unlike the
   * library's class, which also validates it.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "ReserveNowResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
