/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 SetVariableResultType; fields as in the specification's JSON schema. */
public class SetVariableResult {
  private SetVariableStatusEnum attributeStatus;
  private Component component;
  private Variable variable;
  private AttributeEnum attributeType;
  private StatusInfo attributeStatusInfo;

  public SetVariableResult() {}

  public SetVariableResult(SetVariableStatusEnum attributeStatus, Component component, Variable variable) {
    this.attributeStatus = attributeStatus;
    this.component = component;
    this.variable = variable;
  }

  public SetVariableStatusEnum getAttributeStatus() {
    return attributeStatus;
  }

  /**
   * A null status is stored here, while the library's setter rejects a missing required value with
   * PropertyConstraintException.
   */
  public void setAttributeStatus(SetVariableStatusEnum attributeStatus) {
    this.attributeStatus = attributeStatus;
  }

  public SetVariableResult withAttributeStatus(SetVariableStatusEnum attributeStatus) {
    this.attributeStatus = attributeStatus;
    return this;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component component) {
    this.component = component;
  }

  public SetVariableResult withComponent(Component component) {
    this.component = component;
    return this;
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public SetVariableResult withVariable(Variable variable) {
    this.variable = variable;
    return this;
  }

  public AttributeEnum getAttributeType() {
    return attributeType;
  }

  public void setAttributeType(AttributeEnum attributeType) {
    this.attributeType = attributeType;
  }

  public SetVariableResult withAttributeType(AttributeEnum attributeType) {
    this.attributeType = attributeType;
    return this;
  }

  public StatusInfo getAttributeStatusInfo() {
    return attributeStatusInfo;
  }

  public void setAttributeStatusInfo(StatusInfo attributeStatusInfo) {
    this.attributeStatusInfo = attributeStatusInfo;
  }

  /**
   * Unlike the library's class, this stub overrides neither equals nor hashCode, so equal-looking
   * results compare unequal.
   */
  public SetVariableResult withAttributeStatusInfo(StatusInfo attributeStatusInfo) {
    this.attributeStatusInfo = attributeStatusInfo;
    return this;
  }

  @Override
  public String toString() {
    return "SetVariableResult{" + "attributeStatus=" + attributeStatus + ", " + "component=" + component + ", " + "variable=" + variable + ", " + "attributeType=" + attributeType + ", " + "attributeStatusInfo=" + attributeStatusInfo + "}";
  }
}
