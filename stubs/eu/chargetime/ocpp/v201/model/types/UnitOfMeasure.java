/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 UnitOfMeasureType; fields as in the specification's JSON schema. */
public class UnitOfMeasure {
  private String unit;
  private Integer multiplier;

  public UnitOfMeasure() {}

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public UnitOfMeasure withUnit(String unit) {
    this.unit = unit;
    return this;
  }

  public Integer getMultiplier() {
    return multiplier;
  }

  public void setMultiplier(Integer multiplier) {
    this.multiplier = multiplier;
  }

  public UnitOfMeasure withMultiplier(Integer multiplier) {
    this.multiplier = multiplier;
    return this;
  }

  @Override
  public String toString() {
    return "UnitOfMeasure{" + "unit=" + unit + ", " + "multiplier=" + multiplier + "}";
  }
}
