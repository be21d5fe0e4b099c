/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 EventDataType; fields as in the specification's JSON schema. */
public class EventData {
  private Integer eventId;
  private ZonedDateTime timestamp;
  private EventTriggerEnum trigger;
  private String actualValue;
  private Component component;
  private EventNotificationEnum eventNotificationType;
  private Variable variable;
  private Integer cause;
  private String techCode;
  private String techInfo;
  private Boolean cleared;
  private String transactionId;
  private Integer variableMonitoringId;

  public EventData() {}

  /**
   * Stores the seven required values with no check, null included; the library's constructor
   * throws PropertyConstraintException when any of them is null.
   */
  public EventData(Integer eventId, ZonedDateTime timestamp, EventTriggerEnum trigger, String actualValue, Component component, EventNotificationEnum eventNotificationType, Variable variable) {
    this.eventId = eventId;
    this.timestamp = timestamp;
    this.trigger = trigger;
    this.actualValue = actualValue;
    this.component = component;
    this.eventNotificationType = eventNotificationType;
    this.variable = variable;
  }

  public Integer getEventId() {
    return eventId;
  }

  public void setEventId(Integer eventId) {
    this.eventId = eventId;
  }

  public EventData withEventId(Integer eventId) {
    this.eventId = eventId;
    return this;
  }

  public ZonedDateTime getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(ZonedDateTime timestamp) {
    this.timestamp = timestamp;
  }

  public EventData withTimestamp(ZonedDateTime timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public EventTriggerEnum getTrigger() {
    return trigger;
  }

  public void setTrigger(EventTriggerEnum trigger) {
    this.trigger = trigger;
  }

  public EventData withTrigger(EventTriggerEnum trigger) {
    this.trigger = trigger;
    return this;
  }

  public String getActualValue() {
    return actualValue;
  }

  public void setActualValue(String actualValue) {
    this.actualValue = actualValue;
  }

  public EventData withActualValue(String actualValue) {
    this.actualValue = actualValue;
    return this;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component component) {
    this.component = component;
  }

  public EventData withComponent(Component component) {
    this.component = component;
    return this;
  }

  public EventNotificationEnum getEventNotificationType() {
    return eventNotificationType;
  }

  public void setEventNotificationType(EventNotificationEnum eventNotificationType) {
    this.eventNotificationType = eventNotificationType;
  }

  public EventData withEventNotificationType(EventNotificationEnum eventNotificationType) {
    this.eventNotificationType = eventNotificationType;
    return this;
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public EventData withVariable(Variable variable) {
    this.variable = variable;
    return this;
  }

  public Integer getCause() {
    return cause;
  }

  public void setCause(Integer cause) {
    this.cause = cause;
  }

  public EventData withCause(Integer cause) {
    this.cause = cause;
    return this;
  }

  public String getTechCode() {
    return techCode;
  }

  public void setTechCode(String techCode) {
    this.techCode = techCode;
  }

  public EventData withTechCode(String techCode) {
    this.techCode = techCode;
    return this;
  }

  public String getTechInfo() {
    return techInfo;
  }

  public void setTechInfo(String techInfo) {
    this.techInfo = techInfo;
  }

  public EventData withTechInfo(String techInfo) {
    this.techInfo = techInfo;
    return this;
  }

  public Boolean getCleared() {
    return cleared;
  }

  public void setCleared(Boolean cleared) {
    this.cleared = cleared;
  }

  public EventData withCleared(Boolean cleared) {
    this.cleared = cleared;
    return this;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public EventData withTransactionId(String transactionId) {
    this.transactionId = transactionId;
    return this;
  }

  public Integer getVariableMonitoringId() {
    return variableMonitoringId;
  }

  public void setVariableMonitoringId(Integer variableMonitoringId) {
    this.variableMonitoringId = variableMonitoringId;
  }

  public EventData withVariableMonitoringId(Integer variableMonitoringId) {
    this.variableMonitoringId = variableMonitoringId;
    return this;
  }

  @Override
  public String toString() {
    return "EventData{" + "eventId=" + eventId + ", " + "timestamp=" + timestamp + ", " + "trigger=" + trigger + ", " + "actualValue=" + actualValue + ", " + "component=" + component + ", " + "eventNotificationType=" + eventNotificationType + ", " + "variable=" + variable + ", " + "cause=" + cause + ", " + "techCode=" + techCode + ", " + "techInfo=" + techInfo + ", " + "cleared=" + cleared + ", " + "transactionId=" + transactionId + ", " + "variableMonitoringId=" + variableMonitoringId + "}";
  }
}
