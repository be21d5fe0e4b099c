/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 SetVariableDataType; fields as in the specification's JSON schema. */
public class SetVariableData {
  private String attributeValue;
  private Component component;
  private Variable variable;
  private AttributeEnum attributeType;

  public SetVariableData() {}

  public SetVariableData(String attributeValue, Component component, Variable variable) {
    this.attributeValue = attributeValue;
    this.component = component;
    this.variable = variable;
  }

  public String getAttributeValue() {
    return attributeValue;
  }

  /**
   * Any string is stored here, null or over-long included, while the library's setter throws
   * PropertyConstraintException when it breaks the schema's constraints.
   */
  public void setAttributeValue(String attributeValue) {
    this.attributeValue = attributeValue;
  }

  public SetVariableData withAttributeValue(String attributeValue) {
    this.attributeValue = attributeValue;
    return this;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component component) {
    this.component = component;
  }

  public SetVariableData withComponent(Component component) {
    this.component = component;
    return this;
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public SetVariableData withVariable(Variable variable) {
    this.variable = variable;
    return this;
  }

  public AttributeEnum getAttributeType() {
    return attributeType;
  }

  public void setAttributeType(AttributeEnum attributeType) {
    this.attributeType = attributeType;
  }

  public SetVariableData withAttributeType(AttributeEnum attributeType) {
    this.attributeType = attributeType;
    return this;
  }

  @Override
  public String toString() {
    return "SetVariableData{" + "attributeValue=" + attributeValue + ", " + "component=" + component + ", " + "variable=" + variable + ", " + "attributeType=" + attributeType + "}";
  }
}
