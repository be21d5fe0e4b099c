/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 NotifyEvent request (OCPP-J action "NotifyEvent"). */
public class NotifyEventRequest implements Request {
  private ZonedDateTime generatedAt;
  private Integer seqNo;
  private EventData[] eventData;
  private Boolean tbc;
  private transient String ocppMessageId;

  public NotifyEventRequest() {}

  public NotifyEventRequest(ZonedDateTime generatedAt, Integer seqNo, EventData[] eventData) {
    this.generatedAt = generatedAt;
    this.seqNo = seqNo;
    this.eventData = eventData;
  }

  public ZonedDateTime getGeneratedAt() {
    return generatedAt;
  }

  public void setGeneratedAt(ZonedDateTime generatedAt) {
    this.generatedAt = generatedAt;
  }

  public NotifyEventRequest withGeneratedAt(ZonedDateTime generatedAt) {
    this.generatedAt = generatedAt;
    return this;
  }

  public Integer getSeqNo() {
    return seqNo;
  }

  public void setSeqNo(Integer seqNo) {
    this.seqNo = seqNo;
  }

  public NotifyEventRequest withSeqNo(Integer seqNo) {
    this.seqNo = seqNo;
    return this;
  }

  public EventData[] getEventData() {
    return eventData;
  }

  public void setEventData(EventData[] eventData) {
    this.eventData = eventData;
  }

  public NotifyEventRequest withEventData(EventData[] eventData) {
    this.eventData = eventData;
    return this;
  }

  public Boolean getTbc() {
    return tbc;
  }

  public void setTbc(Boolean tbc) {
    this.tbc = tbc;
  }

  public NotifyEventRequest withTbc(Boolean tbc) {
    this.tbc = tbc;
    return this;
  }

  @Override
  public boolean validate() {
    // Accepts an empty eventData array and never checks its entries, while the library class
    // requires at least one entry and validates each one.
    return generatedAt != null && seqNo != null && eventData != null;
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
    return "NotifyEventRequest{" + "generatedAt=" + generatedAt + ", " + "seqNo=" + seqNo + ", " + "eventData=" + Arrays.toString(eventData) + ", " + "tbc=" + tbc + "}";
  }
}
