/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 ChargingScheduleType; fields as in the specification's JSON schema. */
public class ChargingSchedule {
  private Integer id;
  private ChargingRateUnitEnum chargingRateUnit;
  private ChargingSchedulePeriod[] chargingSchedulePeriod;
  private ZonedDateTime startSchedule;
  private Integer duration;
  private Double minChargingRate;

  public ChargingSchedule() {}

  /**
   * Stores the three arguments with no check, null included; the library's constructor passes them
   * through its setters, which throw PropertyConstraintException when a required value is null.
   */
  public ChargingSchedule(Integer id, ChargingRateUnitEnum chargingRateUnit, ChargingSchedulePeriod[] chargingSchedulePeriod) {
    this.id = id;
    this.chargingRateUnit = chargingRateUnit;
    this.chargingSchedulePeriod = chargingSchedulePeriod;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public ChargingSchedule withId(Integer id) {
    this.id = id;
    return this;
  }

  public ChargingRateUnitEnum getChargingRateUnit() {
    return chargingRateUnit;
  }

  public void setChargingRateUnit(ChargingRateUnitEnum chargingRateUnit) {
    this.chargingRateUnit = chargingRateUnit;
  }

  public ChargingSchedule withChargingRateUnit(ChargingRateUnitEnum chargingRateUnit) {
    this.chargingRateUnit = chargingRateUnit;
    return this;
  }

  public ChargingSchedulePeriod[] getChargingSchedulePeriod() {
    return chargingSchedulePeriod;
  }

  public void setChargingSchedulePeriod(ChargingSchedulePeriod[] chargingSchedulePeriod) {
    this.chargingSchedulePeriod = chargingSchedulePeriod;
  }

  public ChargingSchedule withChargingSchedulePeriod(ChargingSchedulePeriod[] chargingSchedulePeriod) {
    this.chargingSchedulePeriod = chargingSchedulePeriod;
    return this;
  }

  public ZonedDateTime getStartSchedule() {
    return startSchedule;
  }

  public void setStartSchedule(ZonedDateTime startSchedule) {
    this.startSchedule = startSchedule;
  }

  public ChargingSchedule withStartSchedule(ZonedDateTime startSchedule) {
    this.startSchedule = startSchedule;
    return this;
  }

  public Integer getDuration() {
    return duration;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  public ChargingSchedule withDuration(Integer duration) {
    this.duration = duration;
    return this;
  }

  public Double getMinChargingRate() {
    return minChargingRate;
  }

  public void setMinChargingRate(Double minChargingRate) {
    this.minChargingRate = minChargingRate;
  }

  public ChargingSchedule withMinChargingRate(Double minChargingRate) {
    this.minChargingRate = minChargingRate;
    return this;
  }

  @Override
  public String toString() {
    return "ChargingSchedule{" + "id=" + id + ", " + "chargingRateUnit=" + chargingRateUnit + ", " + "chargingSchedulePeriod=" + Arrays.toString(chargingSchedulePeriod) + ", " + "startSchedule=" + startSchedule + ", " + "duration=" + duration + ", " + "minChargingRate=" + minChargingRate + "}";
  }
}
