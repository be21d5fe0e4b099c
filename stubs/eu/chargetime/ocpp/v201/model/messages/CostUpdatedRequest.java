/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 CostUpdated request (OCPP-J action "CostUpdated"). */
public class CostUpdatedRequest implements Request {
  private Double totalCost;
  private String transactionId;
  private transient String ocppMessageId;

  public CostUpdatedRequest() {}

  public CostUpdatedRequest(Double totalCost, String transactionId) {
    this.totalCost = totalCost;
    this.transactionId = transactionId;
  }

  public Double getTotalCost() {
    return totalCost;
  }

  public void setTotalCost(Double totalCost) {
    this.totalCost = totalCost;
  }

  public CostUpdatedRequest withTotalCost(Double totalCost) {
    this.totalCost = totalCost;
    return this;
  }

  public String getTransactionId() {
    return transactionId;
  }

  /**
   * The stub's setter stores any string, null included, while the library's setter throws
   * PropertyConstraintException on an invalid transactionId.
   */
  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public CostUpdatedRequest withTransactionId(String transactionId) {
    this.transactionId = transactionId;
    return this;
  }

  /**
   * The stub checks only for nulls, whereas the library also rejects a transactionId longer than
   * 36 characters.
   */
  @Override
  public boolean validate() {
    return totalCost != null && transactionId != null;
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
    return "CostUpdatedRequest{" + "totalCost=" + totalCost + ", " + "transactionId=" + transactionId + "}";
  }
}
