/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 NotifyMonitoringReport request (OCPP-J action "NotifyMonitoringReport"). */
public class NotifyMonitoringReportRequest implements Request {
  private Integer requestId;
  private Integer seqNo;
  private ZonedDateTime generatedAt;
  private MonitoringData[] monitor;
  private Boolean tbc;
  private transient String ocppMessageId;

  public NotifyMonitoringReportRequest() {}

  public NotifyMonitoringReportRequest(Integer requestId, Integer seqNo, ZonedDateTime generatedAt) {
    this.requestId = requestId;
    this.seqNo = seqNo;
    this.generatedAt = generatedAt;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public NotifyMonitoringReportRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public Integer getSeqNo() {
    return seqNo;
  }

  public void setSeqNo(Integer seqNo) {
    this.seqNo = seqNo;
  }

  public NotifyMonitoringReportRequest withSeqNo(Integer seqNo) {
    this.seqNo = seqNo;
    return this;
  }

  public ZonedDateTime getGeneratedAt() {
    return generatedAt;
  }

  public void setGeneratedAt(ZonedDateTime generatedAt) {
    this.generatedAt = generatedAt;
  }

  public NotifyMonitoringReportRequest withGeneratedAt(ZonedDateTime generatedAt) {
    this.generatedAt = generatedAt;
    return this;
  }

  public MonitoringData[] getMonitor() {
    return monitor;
  }

  public void setMonitor(MonitoringData[] monitor) {
    this.monitor = monitor;
  }

  public NotifyMonitoringReportRequest withMonitor(MonitoringData[] monitor) {
    this.monitor = monitor;
    return this;
  }

  public Boolean getTbc() {
    return tbc;
  }

  public void setTbc(Boolean tbc) {
    this.tbc = tbc;
  }

  public NotifyMonitoringReportRequest withTbc(Boolean tbc) {
    this.tbc = tbc;
    return this;
  }

  @Override
  public boolean validate() {
    // Leaves monitor unchecked, so an empty array passes. The library class requires a monitor
    // array that is set to have at least one entry and validates each entry.
    return requestId != null && seqNo != null && generatedAt != null;
  }

  @Override
  public boolean transactionRelated() {
    return false;
  }

  @Override
  public String getOcppMessageId() {
    return ocppMessageId;
  }

  @Override
  public void setOcppMessageId(String ocppMessageId) {
    this.ocppMessageId = ocppMessageId;
  }

  @Override
  public String toString() {
    return "NotifyMonitoringReportRequest{" + "requestId=" + requestId + ", " + "seqNo=" + seqNo + ", " + "generatedAt=" + generatedAt + ", " + "monitor=" + Arrays.toString(monitor) + ", " + "tbc=" + tbc + "}";
  }
}
