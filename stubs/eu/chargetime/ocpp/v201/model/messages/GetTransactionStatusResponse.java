/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 GetTransactionStatus response (OCPP-J CALLRESULT payload). */
public class GetTransactionStatusResponse extends Confirmation {
  private Boolean messagesInQueue;
  private Boolean ongoingIndicator;

  public GetTransactionStatusResponse() {}

  public GetTransactionStatusResponse(Boolean messagesInQueue) {
    this.messagesInQueue = messagesInQueue;
  }

  public Boolean getMessagesInQueue() {
    return messagesInQueue;
  }

  public void setMessagesInQueue(Boolean messagesInQueue) {
    // This stub stores null here, while the library setter throws a PropertyConstraintException
    // for null because messagesInQueue is required.
    this.messagesInQueue = messagesInQueue;
  }

  public GetTransactionStatusResponse withMessagesInQueue(Boolean messagesInQueue) {
    this.messagesInQueue = messagesInQueue;
    return this;
  }

  public Boolean getOngoingIndicator() {
    return ongoingIndicator;
  }

  public void setOngoingIndicator(Boolean ongoingIndicator) {
    this.ongoingIndicator = ongoingIndicator;
  }

  public GetTransactionStatusResponse withOngoingIndicator(Boolean ongoingIndicator) {
    this.ongoingIndicator = ongoingIndicator;
    return this;
  }

  @Override
  public boolean validate() {
    return messagesInQueue != null;
  }

  @Override
  public String toString() {
    return "GetTransactionStatusResponse{" + "messagesInQueue=" + messagesInQueue + ", " + "ongoingIndicator=" + ongoingIndicator + "}";
  }
}
