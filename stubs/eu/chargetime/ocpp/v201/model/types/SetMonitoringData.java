/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 SetMonitoringDataType; fields as in the specification's JSON schema. */
public class SetMonitoringData {
  private Double value;
  private MonitorEnum type;
  private Integer severity;
  private Component component;
  private Variable variable;
  private Integer id;
  private Boolean transaction;
  private CustomData customData;

  public SetMonitoringData() {}

  /**
   * The fields are assigned directly here, while the library's constructor goes through its
   * validating setters.
   */
  public SetMonitoringData(Double value, MonitorEnum type, Integer severity, Component component, Variable variable) {
    this.value = value;
    this.type = type;
    this.severity = severity;
    this.component = component;
    this.variable = variable;
  }

  public Double getValue() {
    return value;
  }

  public void setValue(Double value) {
    this.value = value;
  }

  public SetMonitoringData withValue(Double value) {
    this.value = value;
    return this;
  }

  public MonitorEnum getType() {
    return type;
  }

  public void setType(MonitorEnum type) {
    this.type = type;
  }

  public SetMonitoringData withType(MonitorEnum type) {
    this.type = type;
    return this;
  }

  public Integer getSeverity() {
    return severity;
  }

  public void setSeverity(Integer severity) {
    this.severity = severity;
  }

  public SetMonitoringData withSeverity(Integer severity) {
    this.severity = severity;
    return this;
  }

  public Component getComponent() {
    return component;
  }

  /**
   * A null component is stored here, while the library's setter rejects a missing required value
   * with PropertyConstraintException.
   */
  public void setComponent(Component component) {
    this.component = component;
  }

  public SetMonitoringData withComponent(Component component) {
    this.component = component;
    return this;
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public SetMonitoringData withVariable(Variable variable) {
    this.variable = variable;
    return this;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public SetMonitoringData withId(Integer id) {
    this.id = id;
    return this;
  }

  public Boolean getTransaction() {
    return transaction;
  }

  public void setTransaction(Boolean transaction) {
    this.transaction = transaction;
  }

  public SetMonitoringData withTransaction(Boolean transaction) {
    this.transaction = transaction;
    return this;
  }

  public CustomData getCustomData() {
    return customData;
  }

  public void setCustomData(CustomData customData) {
    this.customData = customData;
  }

  public SetMonitoringData withCustomData(CustomData customData) {
    this.customData = customData;
    return this;
  }

  @Override
  public String toString() {
    return "SetMonitoringData{" + "value=" + value + ", " + "type=" + type + ", " + "severity=" + severity + ", " + "component=" + component + ", " + "variable=" + variable + ", " + "id=" + id + ", " + "transaction=" + transaction + ", " + "customData=" + customData + "}";
  }
}
