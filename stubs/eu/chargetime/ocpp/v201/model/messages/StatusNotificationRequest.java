/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 StatusNotification request (OCPP-J action "StatusNotification"). */
public class StatusNotificationRequest implements Request {
  private ZonedDateTime timestamp;
  private ConnectorStatusEnum connectorStatus;
  private Integer evseId;
  private Integer connectorId;
  private transient String ocppMessageId;

  public StatusNotificationRequest() {}

  public StatusNotificationRequest(ZonedDateTime timestamp, ConnectorStatusEnum connectorStatus, Integer evseId, Integer connectorId) {
    this.timestamp = timestamp;
    this.connectorStatus = connectorStatus;
    this.evseId = evseId;
    this.connectorId = connectorId;
  }

  public ZonedDateTime getTimestamp() {
    return timestamp;
  }

  /**
   * Accepts null here, whereas the library setter throws PropertyConstraintException for a null
   * timestamp. The other three setters differ from the library in the same way for their fields.
   */
  public void setTimestamp(ZonedDateTime timestamp) {
    this.timestamp = timestamp;
  }

  public StatusNotificationRequest withTimestamp(ZonedDateTime timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public ConnectorStatusEnum getConnectorStatus() {
    return connectorStatus;
  }

  public void setConnectorStatus(ConnectorStatusEnum connectorStatus) {
    this.connectorStatus = connectorStatus;
  }

  public StatusNotificationRequest withConnectorStatus(ConnectorStatusEnum connectorStatus) {
    this.connectorStatus = connectorStatus;
    return this;
  }

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public StatusNotificationRequest withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  public Integer getConnectorId() {
    return connectorId;
  }

  public void setConnectorId(Integer connectorId) {
    this.connectorId = connectorId;
  }

  public StatusNotificationRequest withConnectorId(Integer connectorId) {
    this.connectorId = connectorId;
    return this;
  }

  @Override
  public boolean validate() {
    return timestamp != null && connectorStatus != null && evseId != null && connectorId != null;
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
    return "StatusNotificationRequest{" + "timestamp=" + timestamp + ", " + "connectorStatus=" + connectorStatus + ", " + "evseId=" + evseId + ", " + "connectorId=" + connectorId + "}";
  }
}
