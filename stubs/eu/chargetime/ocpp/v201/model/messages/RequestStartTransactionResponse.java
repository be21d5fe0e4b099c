/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 RequestStartTransaction response (OCPP-J CALLRESULT payload). */
public class RequestStartTransactionResponse extends Confirmation {
  private RequestStartStopStatusEnum status;
  private StatusInfo statusInfo;
  private String transactionId;

  public RequestStartTransactionResponse() {}

  public RequestStartTransactionResponse(RequestStartStopStatusEnum status) {
    this.status = status;
  }

  public RequestStartStopStatusEnum getStatus() {
    return status;
  }

  public void setStatus(RequestStartStopStatusEnum status) {
    this.status = status;
  }

  public RequestStartTransactionResponse withStatus(RequestStartStopStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public RequestStartTransactionResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public RequestStartTransactionResponse withTransactionId(String transactionId) {
    this.transactionId = transactionId;
    return this;
  }

  /**
   * Only status is checked here, and statusInfo and transactionId are accepted as they are, unlike
   * the library's class, which also validates the optional fields that are present.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "RequestStartTransactionResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + ", " + "transactionId=" + transactionId + "}";
  }
}
