/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 ComponentVariableType; fields as in the specification's JSON schema. */
public class ComponentVariable {
  private Component component;
  private Variable variable;

  public ComponentVariable() {}

  public ComponentVariable(Component component) {
    this.component = component;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component component) {
    this.component = component;
  }

  public ComponentVariable withComponent(Component component) {
    this.component = component;
    return this;
  }

  public Variable getVariable() {
    return variable;
  }

  public void setVariable(Variable variable) {
    this.variable = variable;
  }

  public ComponentVariable withVariable(Variable variable) {
    this.variable = variable;
    return this;
  }

  @Override
  public String toString() {
    return "ComponentVariable{" + "component=" + component + ", " + "variable=" + variable + "}";
  }
}
