/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 GetCompositeSchedule response (OCPP-J CALLRESULT payload). */
public class GetCompositeScheduleResponse extends Confirmation {
  private GenericStatusEnum status;
  private StatusInfo statusInfo;
  private CompositeSchedule schedule;

  public GetCompositeScheduleResponse() {}

  public GetCompositeScheduleResponse(GenericStatusEnum status) {
    this.status = status;
  }

  public GenericStatusEnum getStatus() {
    return status;
  }

  public void setStatus(GenericStatusEnum status) {
    this.status = status;
  }

  public GetCompositeScheduleResponse withStatus(GenericStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public GetCompositeScheduleResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  public CompositeSchedule getSchedule() {
    return schedule;
  }

  public void setSchedule(CompositeSchedule schedule) {
    this.schedule = schedule;
  }

  public GetCompositeScheduleResponse withSchedule(CompositeSchedule schedule) {
    this.schedule = schedule;
    return this;
  }

  /**
   * Checks status only, while the library class also runs validate on statusInfo and schedule when
   * they are set, so an invalid nested object passes here but not there.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "GetCompositeScheduleResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + ", " + "schedule=" + schedule + "}";
  }
}
