/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 GetBaseReport request (OCPP-J action "GetBaseReport"). */
public class GetBaseReportRequest implements Request {
  private Integer requestId;
  private ReportBaseEnum reportBase;
  private transient String ocppMessageId;

  public GetBaseReportRequest() {}

  /**
   * Assigns both fields directly, so nulls are accepted and only show up through validate, while
   * the library constructor goes through setters that throw PropertyConstraintException.
   */
  public GetBaseReportRequest(Integer requestId, ReportBaseEnum reportBase) {
    this.requestId = requestId;
    this.reportBase = reportBase;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public GetBaseReportRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public ReportBaseEnum getReportBase() {
    return reportBase;
  }

  public void setReportBase(ReportBaseEnum reportBase) {
    this.reportBase = reportBase;
  }

  public GetBaseReportRequest withReportBase(ReportBaseEnum reportBase) {
    this.reportBase = reportBase;
    return this;
  }

  @Override
  public boolean validate() {
    return requestId != null && reportBase != null;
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
    return "GetBaseReportRequest{" + "requestId=" + requestId + ", " + "reportBase=" + reportBase + "}";
  }
}
