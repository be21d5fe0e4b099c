/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 VariableAttributeType; fields as in the specification's JSON schema. */
public class VariableAttribute {
  private AttributeEnum type;
  private String value;
  private MutabilityEnum mutability;
  private Boolean persistent;
  private Boolean constant;

  public VariableAttribute() {}

  public AttributeEnum getType() {
    return type;
  }

  public void setType(AttributeEnum type) {
    this.type = type;
  }

  public VariableAttribute withType(AttributeEnum type) {
    this.type = type;
    return this;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public VariableAttribute withValue(String value) {
    this.value = value;
    return this;
  }

  public MutabilityEnum getMutability() {
    return mutability;
  }

  public void setMutability(MutabilityEnum mutability) {
    this.mutability = mutability;
  }

  public VariableAttribute withMutability(MutabilityEnum mutability) {
    this.mutability = mutability;
    return this;
  }

  public Boolean getPersistent() {
    return persistent;
  }

  public void setPersistent(Boolean persistent) {
    this.persistent = persistent;
  }

  public VariableAttribute withPersistent(Boolean persistent) {
    this.persistent = persistent;
    return this;
  }

  public Boolean getConstant() {
    return constant;
  }

  public void setConstant(Boolean constant) {
    this.constant = constant;
  }

  public VariableAttribute withConstant(Boolean constant) {
    this.constant = constant;
    return this;
  }

  @Override
  public String toString() {
    return "VariableAttribute{" + "type=" + type + ", " + "value=" + value + ", " + "mutability=" + mutability + ", " + "persistent=" + persistent + ", " + "constant=" + constant + "}";
  }
}
