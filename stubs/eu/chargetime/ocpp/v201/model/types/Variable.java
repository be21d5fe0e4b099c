/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 VariableType; fields as in the specification's JSON schema. */
public class Variable {
  private String name;
  private String instance;

  public Variable() {}

  public Variable(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Variable withName(String name) {
    this.name = name;
    return this;
  }

  public String getInstance() {
    return instance;
  }

  public void setInstance(String instance) {
    this.instance = instance;
  }

  public Variable withInstance(String instance) {
    this.instance = instance;
    return this;
  }

  @Override
  public String toString() {
    return "Variable{" + "name=" + name + ", " + "instance=" + instance + "}";
  }
}
