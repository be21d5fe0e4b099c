/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 TransactionEvent request (OCPP-J action "TransactionEvent"). */
public class TransactionEventRequest implements Request {
  private TransactionEventEnum eventType;
  private ZonedDateTime timestamp;
  private TriggerReasonEnum triggerReason;
  private Integer seqNo;
  private Transaction transactionInfo;
  private MeterValue[] meterValue;
  private Boolean offline;
  private Integer numberOfPhasesUsed;
  private Integer cableMaxCurrent;
  private Integer reservationId;
  private IdToken idToken;
  private EVSE evse;
  private transient String ocppMessageId;

  public TransactionEventRequest() {}

  public TransactionEventRequest(TransactionEventEnum eventType, ZonedDateTime timestamp, TriggerReasonEnum triggerReason, Integer seqNo, Transaction transactionInfo) {
    this.eventType = eventType;
    this.timestamp = timestamp;
    this.triggerReason = triggerReason;
    this.seqNo = seqNo;
    this.transactionInfo = transactionInfo;
  }

  public TransactionEventEnum getEventType() {
    return eventType;
  }

  /**
   * Stores any value, null included, in this stub; the library's setters for required fields throw
   * PropertyConstraintException on an invalid value such as null.
   */
  public void setEventType(TransactionEventEnum eventType) {
    this.eventType = eventType;
  }

  public TransactionEventRequest withEventType(TransactionEventEnum eventType) {
    this.eventType = eventType;
    return this;
  }

  public ZonedDateTime getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(ZonedDateTime timestamp) {
    this.timestamp = timestamp;
  }

  public TransactionEventRequest withTimestamp(ZonedDateTime timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public TriggerReasonEnum getTriggerReason() {
    return triggerReason;
  }

  public void setTriggerReason(TriggerReasonEnum triggerReason) {
    this.triggerReason = triggerReason;
  }

  public TransactionEventRequest withTriggerReason(TriggerReasonEnum triggerReason) {
    this.triggerReason = triggerReason;
    return this;
  }

  public Integer getSeqNo() {
    return seqNo;
  }

  public void setSeqNo(Integer seqNo) {
    this.seqNo = seqNo;
  }

  public TransactionEventRequest withSeqNo(Integer seqNo) {
    this.seqNo = seqNo;
    return this;
  }

  public Transaction getTransactionInfo() {
    return transactionInfo;
  }

  public void setTransactionInfo(Transaction transactionInfo) {
    this.transactionInfo = transactionInfo;
  }

  public TransactionEventRequest withTransactionInfo(Transaction transactionInfo) {
    this.transactionInfo = transactionInfo;
    return this;
  }

  public MeterValue[] getMeterValue() {
    return meterValue;
  }

  public void setMeterValue(MeterValue[] meterValue) {
    this.meterValue = meterValue;
  }

  public TransactionEventRequest withMeterValue(MeterValue[] meterValue) {
    this.meterValue = meterValue;
    return this;
  }

  public Boolean getOffline() {
    return offline;
  }

  public void setOffline(Boolean offline) {
    this.offline = offline;
  }

  public TransactionEventRequest withOffline(Boolean offline) {
    this.offline = offline;
    return this;
  }

  public Integer getNumberOfPhasesUsed() {
    return numberOfPhasesUsed;
  }

  public void setNumberOfPhasesUsed(Integer numberOfPhasesUsed) {
    this.numberOfPhasesUsed = numberOfPhasesUsed;
  }

  public TransactionEventRequest withNumberOfPhasesUsed(Integer numberOfPhasesUsed) {
    this.numberOfPhasesUsed = numberOfPhasesUsed;
    return this;
  }

  public Integer getCableMaxCurrent() {
    return cableMaxCurrent;
  }

  public void setCableMaxCurrent(Integer cableMaxCurrent) {
    this.cableMaxCurrent = cableMaxCurrent;
  }

  public TransactionEventRequest withCableMaxCurrent(Integer cableMaxCurrent) {
    this.cableMaxCurrent = cableMaxCurrent;
    return this;
  }

  public Integer getReservationId() {
    return reservationId;
  }

  public void setReservationId(Integer reservationId) {
    this.reservationId = reservationId;
  }

  public TransactionEventRequest withReservationId(Integer reservationId) {
    this.reservationId = reservationId;
    return this;
  }

  public IdToken getIdToken() {
    return idToken;
  }

  public void setIdToken(IdToken idToken) {
    this.idToken = idToken;
  }

  public TransactionEventRequest withIdToken(IdToken idToken) {
    this.idToken = idToken;
    return this;
  }

  public EVSE getEvse() {
    return evse;
  }

  public void setEvse(EVSE evse) {
    this.evse = evse;
  }

  public TransactionEventRequest withEvse(EVSE evse) {
    this.evse = evse;
    return this;
  }

  @Override
  public boolean validate() {
    // Checks only that the five required fields are non-null in this stub; the library's validate
    // also asks nested objects such as transactionInfo to validate themselves, so an invalid
    // nested value passes here but not there.
    return eventType != null && timestamp != null && triggerReason != null && seqNo != null && transactionInfo != null;
  }

  @Override
  public boolean transactionRelated() {
    return true;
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
    return "TransactionEventRequest{" + "eventType=" + eventType + ", " + "timestamp=" + timestamp + ", " + "triggerReason=" + triggerReason + ", " + "seqNo=" + seqNo + ", " + "transactionInfo=" + transactionInfo + ", " + "meterValue=" + Arrays.toString(meterValue) + ", " + "offline=" + offline + ", " + "numberOfPhasesUsed=" + numberOfPhasesUsed + ", " + "cableMaxCurrent=" + cableMaxCurrent + ", " + "reservationId=" + reservationId + ", " + "idToken=" + idToken + ", " + "evse=" + evse + "}";
  }
}
