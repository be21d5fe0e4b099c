/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 ClearMonitoringResultType; fields as in the specification's JSON schema. */
public class ClearMonitoringResult {
  private ClearMonitoringStatusEnum status;
  private Integer id;
  private StatusInfo statusInfo;

  public ClearMonitoringResult() {}

  /**
   * Keeps a null status or id as given; the library's constructor throws
   * PropertyConstraintException for a null required value.
   */
  public ClearMonitoringResult(ClearMonitoringStatusEnum status, Integer id) {
    this.status = status;
    this.id = id;
  }

  public ClearMonitoringStatusEnum getStatus() {
    return status;
  }

  public void setStatus(ClearMonitoringStatusEnum status) {
    this.status = status;
  }

  public ClearMonitoringResult withStatus(ClearMonitoringStatusEnum status) {
    this.status = status;
    return this;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public ClearMonitoringResult withId(Integer id) {
    this.id = id;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public ClearMonitoringResult withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  @Override
  public String toString() {
    return "ClearMonitoringResult{" + "status=" + status + ", " + "id=" + id + ", " + "statusInfo=" + statusInfo + "}";
  }
}
