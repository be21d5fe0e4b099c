/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 MonitoringDataType; fields as in the specification's JSON schema. */
public class MonitoringData {
  private Component component;
  private Variable variable;
  private VariableMonitoring[] variableMonitoring;

  public MonitoringData() {}

  public MonitoringData(Component component, Variable variable, VariableMonitoring[] variableMonitoring) {
    this.component = component;
    this.variable = variable;
    this.variableMonitoring = variableMonitoring;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component component) {
    this.component = component;
  }

  public MonitoringData withComponent(Component component) {
    this.component = component;
    return this;
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public MonitoringData withVariable(Variable variable) {
    this.variable = variable;
    return this;
  }

  public VariableMonitoring[] getVariableMonitoring() {
    return variableMonitoring;
  }

  /**
   * Any array is kept here, empty or null. The library's setter needs at least one entry and
   * throws PropertyConstraintException otherwise.
   */
  public void setVariableMonitoring(VariableMonitoring[] variableMonitoring) {
    this.variableMonitoring = variableMonitoring;
  }

  public MonitoringData withVariableMonitoring(VariableMonitoring[] variableMonitoring) {
    this.variableMonitoring = variableMonitoring;
    return this;
  }

  @Override
  public String toString() {
    return "MonitoringData{" + "component=" + component + ", " + "variable=" + variable + ", " + "variableMonitoring=" + Arrays.toString(variableMonitoring) + "}";
  }
}
