/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 GetVariableDataType; fields as in the specification's JSON schema. */
public class GetVariableData {
  private Component component;
  private Variable variable;
  private AttributeEnum attributeType;

  public GetVariableData() {}

  public GetVariableData(Component component, Variable variable) {
    this.component = component;
    this.variable = variable;
  }

  public Component getComponent() {
    return component;
  }

  /**
   * Null is accepted here. The library's setter rejects a null component, which the schema
   * requires, with a PropertyConstraintException.
   */
  public void setComponent(Component component) {
    this.component = component;
  }

  public GetVariableData withComponent(Component component) {
    this.component = component;
    return this;
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public GetVariableData withVariable(Variable variable) {
    this.variable = variable;
    return this;
  }

  public AttributeEnum getAttributeType() {
    return attributeType;
  }

  public void setAttributeType(AttributeEnum attributeType) {
    this.attributeType = attributeType;
  }

  public GetVariableData withAttributeType(AttributeEnum attributeType) {
    this.attributeType = attributeType;
    return this;
  }

  @Override
  public String toString() {
    return "GetVariableData{" + "component=" + component + ", " + "variable=" + variable + ", " + "attributeType=" + attributeType + "}";
  }
}
