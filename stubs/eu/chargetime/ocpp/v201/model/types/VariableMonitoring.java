/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 VariableMonitoringType; fields as in the specification's JSON schema. */
public class VariableMonitoring {
  private Integer id;
  private Boolean transaction;
  private Double value;
  private MonitorEnum type;
  private Integer severity;
  private CustomData customData;

  public VariableMonitoring() {}

  public VariableMonitoring(Integer id, Boolean transaction, Double value, MonitorEnum type, Integer severity) {
    this.id = id;
    this.transaction = transaction;
    this.value = value;
    this.type = type;
    this.severity = severity;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public VariableMonitoring withId(Integer id) {
    this.id = id;
    return this;
  }

  public Boolean getTransaction() {
    return transaction;
  }

  public void setTransaction(Boolean transaction) {
    this.transaction = transaction;
  }

  public VariableMonitoring withTransaction(Boolean transaction) {
    this.transaction = transaction;
    return this;
  }

  public Double getValue() {
    return value;
  }

  public void setValue(Double value) {
    this.value = value;
  }

  public VariableMonitoring withValue(Double value) {
    this.value = value;
    return this;
  }

  public MonitorEnum getType() {
    return type;
  }

  public void setType(MonitorEnum type) {
    this.type = type;
  }

  public VariableMonitoring withType(MonitorEnum type) {
    this.type = type;
    return this;
  }

  public Integer getSeverity() {
    return severity;
  }

  public void setSeverity(Integer severity) {
    this.severity = severity;
  }

  public VariableMonitoring withSeverity(Integer severity) {
    this.severity = severity;
    return this;
  }

  public CustomData getCustomData() {
    return customData;
  }

  public void setCustomData(CustomData customData) {
    this.customData = customData;
  }

  public VariableMonitoring withCustomData(CustomData customData) {
    this.customData = customData;
    return this;
  }

  @Override
  public String toString() {
    return "VariableMonitoring{" + "id=" + id + ", " + "transaction=" + transaction + ", " + "value=" + value + ", " + "type=" + type + ", " + "severity=" + severity + ", " + "customData=" + customData + "}";
  }
}
