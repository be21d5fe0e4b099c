/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 SetMonitoringBase response (OCPP-J CALLRESULT payload). */
public class SetMonitoringBaseResponse extends Confirmation {
  private GenericDeviceModelStatusEnum status;
  private StatusInfo statusInfo;

  public SetMonitoringBaseResponse() {}

  public SetMonitoringBaseResponse(GenericDeviceModelStatusEnum status) {
    this.status = status;
  }

  public GenericDeviceModelStatusEnum getStatus() {
    return status;
  }

  public void setStatus(GenericDeviceModelStatusEnum status) {
    this.status = status;
  }

  public SetMonitoringBaseResponse withStatus(GenericDeviceModelStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public SetMonitoringBaseResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * Checks status only, while the library also requires a statusInfo that is set to validate.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "SetMonitoringBaseResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
