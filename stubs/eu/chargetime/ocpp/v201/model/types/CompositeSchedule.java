/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 CompositeScheduleType; fields as in the specification's JSON schema. */
public class CompositeSchedule {
  private ChargingSchedulePeriod[] chargingSchedulePeriod;
  private Integer evseId;
  private Integer duration;
  private ZonedDateTime scheduleStart;
  private ChargingRateUnitEnum chargingRateUnit;

  public CompositeSchedule() {}

  /**
   * Stores all five arguments with no check, null included; the library's constructor throws
   * PropertyConstraintException when any of these required values is null.
   */
  public CompositeSchedule(ChargingSchedulePeriod[] chargingSchedulePeriod, Integer evseId, Integer duration, ZonedDateTime scheduleStart, ChargingRateUnitEnum chargingRateUnit) {
    this.chargingSchedulePeriod = chargingSchedulePeriod;
    this.evseId = evseId;
    this.duration = duration;
    this.scheduleStart = scheduleStart;
    this.chargingRateUnit = chargingRateUnit;
  }

  public ChargingSchedulePeriod[] getChargingSchedulePeriod() {
    return chargingSchedulePeriod;
  }

  public void setChargingSchedulePeriod(ChargingSchedulePeriod[] chargingSchedulePeriod) {
    this.chargingSchedulePeriod = chargingSchedulePeriod;
  }

  public CompositeSchedule withChargingSchedulePeriod(ChargingSchedulePeriod[] chargingSchedulePeriod) {
    this.chargingSchedulePeriod = chargingSchedulePeriod;
    return this;
  }

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public CompositeSchedule withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  public Integer getDuration() {
    return duration;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  public CompositeSchedule withDuration(Integer duration) {
    this.duration = duration;
    return this;
  }

  public ZonedDateTime getScheduleStart() {
    return scheduleStart;
  }

  public void setScheduleStart(ZonedDateTime scheduleStart) {
    this.scheduleStart = scheduleStart;
  }

  public CompositeSchedule withScheduleStart(ZonedDateTime scheduleStart) {
    this.scheduleStart = scheduleStart;
    return this;
  }

  public ChargingRateUnitEnum getChargingRateUnit() {
    return chargingRateUnit;
  }

  public void setChargingRateUnit(ChargingRateUnitEnum chargingRateUnit) {
    this.chargingRateUnit = chargingRateUnit;
  }

  public CompositeSchedule withChargingRateUnit(ChargingRateUnitEnum chargingRateUnit) {
    this.chargingRateUnit = chargingRateUnit;
    return this;
  }

  @Override
  public String toString() {
    return "CompositeSchedule{" + "chargingSchedulePeriod=" + Arrays.toString(chargingSchedulePeriod) + ", " + "evseId=" + evseId + ", " + "duration=" + duration + ", " + "scheduleStart=" + scheduleStart + ", " + "chargingRateUnit=" + chargingRateUnit + "}";
  }
}
