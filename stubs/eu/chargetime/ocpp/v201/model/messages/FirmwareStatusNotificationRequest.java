/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 FirmwareStatusNotification request (OCPP-J action "FirmwareStatusNotification"). */
public class FirmwareStatusNotificationRequest implements Request {
  private FirmwareStatusEnum status;
  private Integer requestId;
  private transient String ocppMessageId;

  public FirmwareStatusNotificationRequest() {}

  public FirmwareStatusNotificationRequest(FirmwareStatusEnum status) {
    this.status = status;
  }

  public FirmwareStatusEnum getStatus() {
    return status;
  }

  /**
   * Stores any value, null included, while the library setter throws PropertyConstraintException
   * for a null status, and its constructor and withStatus go through that setter.
   */
  public void setStatus(FirmwareStatusEnum status) {
    this.status = status;
  }

  public FirmwareStatusNotificationRequest withStatus(FirmwareStatusEnum status) {
    this.status = status;
    return this;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public FirmwareStatusNotificationRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  @Override
  public boolean validate() {
    return status != null;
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
    return "FirmwareStatusNotificationRequest{" + "status=" + status + ", " + "requestId=" + requestId + "}";
  }
}
