/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.time.ZonedDateTime;

/** A message for the charging station's display, as SetDisplayMessage sets it. */
public class MessageInfo {
  private Component display;
  private Integer id;
  private MessagePriorityEnum priority;
  private MessageStateEnum state;
  private ZonedDateTime startDateTime;
  private ZonedDateTime endDateTime;
  private String transactionId;
  private MessageContent message;

  public MessageInfo(Integer id, MessagePriorityEnum priority, MessageContent message) {
    this.id = id;
    this.priority = priority;
    this.message = message;
  }

  public Component getDisplay() {
    return display;
  }

  public void setDisplay(Component display) {
    this.display = display;
  }

  public Integer getId() {
    return id;
  }

  /**
   * Null is stored here too. The library's setter rejects a null id, a required field, with
   * PropertyConstraintException.
   */
  public void setId(Integer id) {
    this.id = id;
  }

  public MessagePriorityEnum getPriority() {
    return priority;
  }

  public void setPriority(MessagePriorityEnum priority) {
    this.priority = priority;
  }

  public MessageStateEnum getState() {
    return state;
  }

  public void setState(MessageStateEnum state) {
    this.state = state;
  }

  public ZonedDateTime getStartDateTime() {
    return startDateTime;
  }

  public void setStartDateTime(ZonedDateTime startDateTime) {
    this.startDateTime = startDateTime;
  }

  public ZonedDateTime getEndDateTime() {
    return endDateTime;
  }

  public void setEndDateTime(ZonedDateTime endDateTime) {
    this.endDateTime = endDateTime;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public MessageContent getMessage() {
    return message;
  }

  public void setMessage(MessageContent message) {
    this.message = message;
  }
}
