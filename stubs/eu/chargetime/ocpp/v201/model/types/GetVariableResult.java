/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 GetVariableResultType; fields as in the specification's JSON schema. */
public class GetVariableResult {
  private GetVariableStatusEnum attributeStatus;
  private Component component;
  private Variable variable;
  private AttributeEnum attributeType;
  private String attributeValue;
  private StatusInfo attributeStatusInfo;

  public GetVariableResult() {}

  public GetVariableResult(GetVariableStatusEnum attributeStatus, Component component, Variable variable) {
    this.attributeStatus = attributeStatus;
    this.component = component;
    this.variable = variable;
  }

  public GetVariableStatusEnum getAttributeStatus() {
    return attributeStatus;
  }

  /**
   * Null is stored here. The library's setter throws PropertyConstraintException for a null
   * attributeStatus, since the schema requires it.
   */
  public void setAttributeStatus(GetVariableStatusEnum attributeStatus) {
    this.attributeStatus = attributeStatus;
  }

  public GetVariableResult withAttributeStatus(GetVariableStatusEnum attributeStatus) {
    this.attributeStatus = attributeStatus;
    return this;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component component) {
    this.component = component;
  }

  public GetVariableResult withComponent(Component component) {
    this.component = component;
    return this;
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public GetVariableResult withVariable(Variable variable) {
    this.variable = variable;
    return this;
  }

  public AttributeEnum getAttributeType() {
    return attributeType;
  }

  public void setAttributeType(AttributeEnum attributeType) {
    this.attributeType = attributeType;
  }

  public GetVariableResult withAttributeType(AttributeEnum attributeType) {
    this.attributeType = attributeType;
    return this;
  }

  public String getAttributeValue() {
    return attributeValue;
  }

  /**
   * There is no length check here. The library's setter refuses an attributeValue longer than the
   * schema allows.
   */
  public void setAttributeValue(String attributeValue) {
    this.attributeValue = attributeValue;
  }

  public GetVariableResult withAttributeValue(String attributeValue) {
    this.attributeValue = attributeValue;
    return this;
  }

  public StatusInfo getAttributeStatusInfo() {
    return attributeStatusInfo;
  }

  public void setAttributeStatusInfo(StatusInfo attributeStatusInfo) {
    this.attributeStatusInfo = attributeStatusInfo;
  }

  public GetVariableResult withAttributeStatusInfo(StatusInfo attributeStatusInfo) {
    this.attributeStatusInfo = attributeStatusInfo;
    return this;
  }

  @Override
  public String toString() {
    return "GetVariableResult{" + "attributeStatus=" + attributeStatus + ", " + "component=" + component + ", " + "variable=" + variable + ", " + "attributeType=" + attributeType + ", " + "attributeValue=" + attributeValue + ", " + "attributeStatusInfo=" + attributeStatusInfo + "}";
  }
}
