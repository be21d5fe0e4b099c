/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 TransactionType; fields as in the specification's JSON schema. */
public class Transaction {
  private String transactionId;
  private ChargingStateEnum chargingState;
  private Integer timeSpentCharging;
  private ReasonEnum stoppedReason;
  private Integer remoteStartId;

  public Transaction() {}

  public Transaction(String transactionId) {
    this.transactionId = transactionId;
  }

  public String getTransactionId() {
    return transactionId;
  }

  /**
   * Any string is stored here, null or over-long included, while the library's setter throws
   * PropertyConstraintException for a missing or too long id.
   */
  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public Transaction withTransactionId(String transactionId) {
    this.transactionId = transactionId;
    return this;
  }

  public ChargingStateEnum getChargingState() {
    return chargingState;
  }

  public void setChargingState(ChargingStateEnum chargingState) {
    this.chargingState = chargingState;
  }

  public Transaction withChargingState(ChargingStateEnum chargingState) {
    this.chargingState = chargingState;
    return this;
  }

  public Integer getTimeSpentCharging() {
    return timeSpentCharging;
  }

  public void setTimeSpentCharging(Integer timeSpentCharging) {
    this.timeSpentCharging = timeSpentCharging;
  }

  public Transaction withTimeSpentCharging(Integer timeSpentCharging) {
    this.timeSpentCharging = timeSpentCharging;
    return this;
  }

  public ReasonEnum getStoppedReason() {
    return stoppedReason;
  }

  public void setStoppedReason(ReasonEnum stoppedReason) {
    this.stoppedReason = stoppedReason;
  }

  public Transaction withStoppedReason(ReasonEnum stoppedReason) {
    this.stoppedReason = stoppedReason;
    return this;
  }

  public Integer getRemoteStartId() {
    return remoteStartId;
  }

  public void setRemoteStartId(Integer remoteStartId) {
    this.remoteStartId = remoteStartId;
  }

  public Transaction withRemoteStartId(Integer remoteStartId) {
    this.remoteStartId = remoteStartId;
    return this;
  }

  @Override
  public String toString() {
    return "Transaction{" + "transactionId=" + transactionId + ", " + "chargingState=" + chargingState + ", " + "timeSpentCharging=" + timeSpentCharging + ", " + "stoppedReason=" + stoppedReason + ", " + "remoteStartId=" + remoteStartId + "}";
  }
}
