/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 ReportDataType; fields as in the specification's JSON schema. */
public class ReportData {
  /**
   * Unlike the library's class, this stub overrides neither equals nor hashCode, so two ReportData
   * objects with the same fields compare unequal.
   */
  private Component component;
  private Variable variable;
  private VariableAttribute[] variableAttribute;
  private VariableCharacteristics variableCharacteristics;

  public ReportData() {}

  public ReportData(Component component, Variable variable, VariableAttribute[] variableAttribute) {
    this.component = component;
    this.variable = variable;
    this.variableAttribute = variableAttribute;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component component) {
    this.component = component;
  }

  public ReportData withComponent(Component component) {
    this.component = component;
    return this;
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public ReportData withVariable(Variable variable) {
    this.variable = variable;
    return this;
  }

  public VariableAttribute[] getVariableAttribute() {
    return variableAttribute;
  }

  /**
   * The array is stored as given, null or empty included, while the library's setter throws
   * PropertyConstraintException on an invalid value.
   */
  public void setVariableAttribute(VariableAttribute[] variableAttribute) {
    this.variableAttribute = variableAttribute;
  }

  public ReportData withVariableAttribute(VariableAttribute[] variableAttribute) {
    this.variableAttribute = variableAttribute;
    return this;
  }

  public VariableCharacteristics getVariableCharacteristics() {
    return variableCharacteristics;
  }

  public void setVariableCharacteristics(VariableCharacteristics variableCharacteristics) {
    this.variableCharacteristics = variableCharacteristics;
  }

  public ReportData withVariableCharacteristics(VariableCharacteristics variableCharacteristics) {
    this.variableCharacteristics = variableCharacteristics;
    return this;
  }

  @Override
  public String toString() {
    return "ReportData{" + "component=" + component + ", " + "variable=" + variable + ", " + "variableAttribute=" + Arrays.toString(variableAttribute) + ", " + "variableCharacteristics=" + variableCharacteristics + "}";
  }
}
