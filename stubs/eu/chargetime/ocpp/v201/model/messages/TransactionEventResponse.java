/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 TransactionEvent response (OCPP-J CALLRESULT payload). */
public class TransactionEventResponse extends Confirmation {
  private Double totalCost;
  private Integer chargingPriority;
  private IdTokenInfo idTokenInfo;
  private MessageContent updatedPersonalMessage;

  public TransactionEventResponse() {}

  public Double getTotalCost() {
    return totalCost;
  }

  public void setTotalCost(Double totalCost) {
    this.totalCost = totalCost;
  }

  public TransactionEventResponse withTotalCost(Double totalCost) {
    this.totalCost = totalCost;
    return this;
  }

  public Integer getChargingPriority() {
    return chargingPriority;
  }

  public void setChargingPriority(Integer chargingPriority) {
    this.chargingPriority = chargingPriority;
  }

  public TransactionEventResponse withChargingPriority(Integer chargingPriority) {
    this.chargingPriority = chargingPriority;
    return this;
  }

  public IdTokenInfo getIdTokenInfo() {
    return idTokenInfo;
  }

  public void setIdTokenInfo(IdTokenInfo idTokenInfo) {
    this.idTokenInfo = idTokenInfo;
  }

  public TransactionEventResponse withIdTokenInfo(IdTokenInfo idTokenInfo) {
    this.idTokenInfo = idTokenInfo;
    return this;
  }

  public MessageContent getUpdatedPersonalMessage() {
    return updatedPersonalMessage;
  }

  public void setUpdatedPersonalMessage(MessageContent updatedPersonalMessage) {
    this.updatedPersonalMessage = updatedPersonalMessage;
  }

  public TransactionEventResponse withUpdatedPersonalMessage(MessageContent updatedPersonalMessage) {
    this.updatedPersonalMessage = updatedPersonalMessage;
    return this;
  }

  @Override
  public boolean validate() {
    // Always true in this stub; the library also checks that nested values such as idTokenInfo are
    // themselves valid.
    return true;
  }

  @Override
  public String toString() {
    return "TransactionEventResponse{" + "totalCost=" + totalCost + ", " + "chargingPriority=" + chargingPriority + ", " + "idTokenInfo=" + idTokenInfo + ", " + "updatedPersonalMessage=" + updatedPersonalMessage + "}";
  }
}
