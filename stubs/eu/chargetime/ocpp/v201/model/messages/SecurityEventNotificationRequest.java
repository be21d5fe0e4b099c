/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 SecurityEventNotification request (OCPP-J action "SecurityEventNotification"). */
public class SecurityEventNotificationRequest implements Request {
  private String type;
  private ZonedDateTime timestamp;
  private String techInfo;
  private transient String ocppMessageId;

  public SecurityEventNotificationRequest() {}

  public SecurityEventNotificationRequest(String type, ZonedDateTime timestamp) {
    this.type = type;
    this.timestamp = timestamp;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public SecurityEventNotificationRequest withType(String type) {
    this.type = type;
    return this;
  }

  public ZonedDateTime getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(ZonedDateTime timestamp) {
    this.timestamp = timestamp;
  }

  public SecurityEventNotificationRequest withTimestamp(ZonedDateTime timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public String getTechInfo() {
    return techInfo;
  }

  public void setTechInfo(String techInfo) {
    this.techInfo = techInfo;
  }

  public SecurityEventNotificationRequest withTechInfo(String techInfo) {
    this.techInfo = techInfo;
    return this;
  }

  @Override
  public boolean validate() {
    return type != null && timestamp != null;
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
    return "SecurityEventNotificationRequest{" + "type=" + type + ", " + "timestamp=" + timestamp + ", " + "techInfo=" + techInfo + "}";
  }
}
