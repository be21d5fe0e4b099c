/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 NotifyReport request (OCPP-J action "NotifyReport"). */
public class NotifyReportRequest implements Request {
  private Integer requestId;
  private ZonedDateTime generatedAt;
  private Integer seqNo;
  private ReportData[] reportData;
  private Boolean tbc;
  private transient String ocppMessageId;

  public NotifyReportRequest() {}

  public NotifyReportRequest(Integer requestId, ZonedDateTime generatedAt, Integer seqNo) {
    this.requestId = requestId;
    this.generatedAt = generatedAt;
    this.seqNo = seqNo;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public NotifyReportRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public ZonedDateTime getGeneratedAt() {
    return generatedAt;
  }

  public void setGeneratedAt(ZonedDateTime generatedAt) {
    this.generatedAt = generatedAt;
  }

  public NotifyReportRequest withGeneratedAt(ZonedDateTime generatedAt) {
    this.generatedAt = generatedAt;
    return this;
  }

  public Integer getSeqNo() {
    return seqNo;
  }

  public void setSeqNo(Integer seqNo) {
    this.seqNo = seqNo;
  }

  public NotifyReportRequest withSeqNo(Integer seqNo) {
    this.seqNo = seqNo;
    return this;
  }

  public ReportData[] getReportData() {
    return reportData;
  }

  public void setReportData(ReportData[] reportData) {
    this.reportData = reportData;
  }

  public NotifyReportRequest withReportData(ReportData... reportData) {
    this.reportData = reportData;
    return this;
  }

  public Boolean getTbc() {
    return tbc;
  }

  public void setTbc(Boolean tbc) {
    this.tbc = tbc;
  }

  public NotifyReportRequest withTbc(Boolean tbc) {
    this.tbc = tbc;
    return this;
  }

  /**
   * This stub's validate only checks that requestId, generatedAt and seqNo are non-null, and it
   * never calls validate on the reportData items, unlike the library's generated class, which also
   * validates each nested item.
   */
  @Override
  public boolean validate() {
    return requestId != null && generatedAt != null && seqNo != null;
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
    return "NotifyReportRequest{" + "requestId=" + requestId + ", " + "generatedAt=" + generatedAt + ", " + "seqNo=" + seqNo + ", " + "reportData=" + Arrays.toString(reportData) + ", " + "tbc=" + tbc + "}";
  }
}
