/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 ChargingSchedulePeriodType; fields as in the specification's JSON schema. */
public class ChargingSchedulePeriod {
  private Integer startPeriod;
  private Double limit;
  private Integer numberPhases;
  private Integer phaseToUse;

  public ChargingSchedulePeriod() {}

  /**
   * Stores both arguments with no check, so a null startPeriod or limit is kept; the library's
   * constructor throws PropertyConstraintException for a null required value.
   */
  public ChargingSchedulePeriod(Integer startPeriod, Double limit) {
    this.startPeriod = startPeriod;
    this.limit = limit;
  }

  public Integer getStartPeriod() {
    return startPeriod;
  }

  public void setStartPeriod(Integer startPeriod) {
    this.startPeriod = startPeriod;
  }

  public ChargingSchedulePeriod withStartPeriod(Integer startPeriod) {
    this.startPeriod = startPeriod;
    return this;
  }

  public Double getLimit() {
    return limit;
  }

  public void setLimit(Double limit) {
    this.limit = limit;
  }

  public ChargingSchedulePeriod withLimit(Double limit) {
    this.limit = limit;
    return this;
  }

  public Integer getNumberPhases() {
    return numberPhases;
  }

  public void setNumberPhases(Integer numberPhases) {
    this.numberPhases = numberPhases;
  }

  public ChargingSchedulePeriod withNumberPhases(Integer numberPhases) {
    this.numberPhases = numberPhases;
    return this;
  }

  public Integer getPhaseToUse() {
    return phaseToUse;
  }

  public void setPhaseToUse(Integer phaseToUse) {
    this.phaseToUse = phaseToUse;
  }

  public ChargingSchedulePeriod withPhaseToUse(Integer phaseToUse) {
    this.phaseToUse = phaseToUse;
    return this;
  }

  @Override
  public String toString() {
    return "ChargingSchedulePeriod{" + "startPeriod=" + startPeriod + ", " + "limit=" + limit + ", " + "numberPhases=" + numberPhases + ", " + "phaseToUse=" + phaseToUse + "}";
  }
}
