/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 NotifyCustomerInformation request (OCPP-J action "NotifyCustomerInformation"). */
public class NotifyCustomerInformationRequest implements Request {
  private String data;
  private Integer seqNo;
  private ZonedDateTime generatedAt;
  private Integer requestId;
  private Boolean tbc;
  private transient String ocppMessageId;

  public NotifyCustomerInformationRequest() {}

  public NotifyCustomerInformationRequest(String data, Integer seqNo, ZonedDateTime generatedAt, Integer requestId) {
    this.data = data;
    this.seqNo = seqNo;
    this.generatedAt = generatedAt;
    this.requestId = requestId;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    // This stub stores any value, including null, while the library setter throws a
    // PropertyConstraintException for an invalid data value.
    this.data = data;
  }

  public NotifyCustomerInformationRequest withData(String data) {
    this.data = data;
    return this;
  }

  public Integer getSeqNo() {
    return seqNo;
  }

  public void setSeqNo(Integer seqNo) {
    this.seqNo = seqNo;
  }

  public NotifyCustomerInformationRequest withSeqNo(Integer seqNo) {
    this.seqNo = seqNo;
    return this;
  }

  public ZonedDateTime getGeneratedAt() {
    return generatedAt;
  }

  public void setGeneratedAt(ZonedDateTime generatedAt) {
    this.generatedAt = generatedAt;
  }

  public NotifyCustomerInformationRequest withGeneratedAt(ZonedDateTime generatedAt) {
    this.generatedAt = generatedAt;
    return this;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public NotifyCustomerInformationRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public Boolean getTbc() {
    return tbc;
  }

  public void setTbc(Boolean tbc) {
    this.tbc = tbc;
  }

  public NotifyCustomerInformationRequest withTbc(Boolean tbc) {
    this.tbc = tbc;
    return this;
  }

  @Override
  public boolean validate() {
    // Checks presence only, while the library class also rejects data longer than 512 characters.
    return data != null && seqNo != null && generatedAt != null && requestId != null;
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
    return "NotifyCustomerInformationRequest{" + "data=" + data + ", " + "seqNo=" + seqNo + ", " + "generatedAt=" + generatedAt + ", " + "requestId=" + requestId + ", " + "tbc=" + tbc + "}";
  }
}
