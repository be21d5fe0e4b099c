/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 SetMonitoringResultType; fields as in the specification's JSON schema. */
public class SetMonitoringResult {
  private SetMonitoringStatusEnum status;
  private MonitorEnum type;
  private Component component;
  private Variable variable;
  private Integer severity;
  private Integer id;
  private StatusInfo statusInfo;

  public SetMonitoringResult() {}

  /**
   * The fields are assigned directly here, while the library's constructor goes through its
   * validating setters.
   */
  public SetMonitoringResult(SetMonitoringStatusEnum status, MonitorEnum type, Component component, Variable variable, Integer severity) {
    this.status = status;
    this.type = type;
    this.component = component;
    this.variable = variable;
    this.severity = severity;
  }

  public SetMonitoringStatusEnum getStatus() {
    return status;
  }

  /**
   * A null status is stored here, while the library's setter rejects a missing required value with
   * PropertyConstraintException.
   */
  public void setStatus(SetMonitoringStatusEnum status) {
    this.status = status;
  }

  public SetMonitoringResult withStatus(SetMonitoringStatusEnum status) {
    this.status = status;
    return this;
  }

  public MonitorEnum getType() {
    return type;
  }

  public void setType(MonitorEnum type) {
    this.type = type;
  }

  public SetMonitoringResult withType(MonitorEnum type) {
    this.type = type;
    return this;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component component) {
    this.component = component;
  }

  public SetMonitoringResult withComponent(Component component) {
    this.component = component;
    return this;
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public SetMonitoringResult withVariable(Variable variable) {
    this.variable = variable;
    return this;
  }

  public Integer getSeverity() {
    return severity;
  }

  public void setSeverity(Integer severity) {
    this.severity = severity;
  }

  public SetMonitoringResult withSeverity(Integer severity) {
    this.severity = severity;
    return this;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public SetMonitoringResult withId(Integer id) {
    this.id = id;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public SetMonitoringResult withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  @Override
  public String toString() {
    return "SetMonitoringResult{" + "status=" + status + ", " + "type=" + type + ", " + "component=" + component + ", " + "variable=" + variable + ", " + "severity=" + severity + ", " + "id=" + id + ", " + "statusInfo=" + statusInfo + "}";
  }
}
