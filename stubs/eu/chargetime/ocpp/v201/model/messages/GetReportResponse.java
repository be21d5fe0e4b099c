/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 GetReport response (OCPP-J CALLRESULT payload). */
public class GetReportResponse extends Confirmation {
  private GenericDeviceModelStatusEnum status;
  private StatusInfo statusInfo;

  public GetReportResponse() {}

  public GetReportResponse(GenericDeviceModelStatusEnum status) {
    this.status = status;
  }

  public GenericDeviceModelStatusEnum getStatus() {
    return status;
  }

  public void setStatus(GenericDeviceModelStatusEnum status) {
    this.status = status;
  }

  public GetReportResponse withStatus(GenericDeviceModelStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public GetReportResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  @Override
  public boolean validate() {
    // Only status is checked here, while the library class also validates a statusInfo that is
    // set.
    return status != null;
  }

  @Override
  public String toString() {
    return "GetReportResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
