/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 RequestStopTransaction request (OCPP-J action "RequestStopTransaction"). */
public class RequestStopTransactionRequest implements Request {
  private String transactionId;
  private transient String ocppMessageId;

  public RequestStopTransactionRequest() {}

  public RequestStopTransactionRequest(String transactionId) {
    this.transactionId = transactionId;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public RequestStopTransactionRequest withTransactionId(String transactionId) {
    this.transactionId = transactionId;
    return this;
  }

  @Override
  public boolean validate() {
    return transactionId != null;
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
    return "RequestStopTransactionRequest{" + "transactionId=" + transactionId + "}";
  }
}
