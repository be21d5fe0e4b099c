/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 GetCompositeSchedule request (OCPP-J action "GetCompositeSchedule"). */
public class GetCompositeScheduleRequest implements Request {
  private Integer duration;
  private Integer evseId;
  private ChargingRateUnitEnum chargingRateUnit;
  private transient String ocppMessageId;

  public GetCompositeScheduleRequest() {}

  public GetCompositeScheduleRequest(Integer duration, Integer evseId) {
    this.duration = duration;
    this.evseId = evseId;
  }

  public Integer getDuration() {
    return duration;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  public GetCompositeScheduleRequest withDuration(Integer duration) {
    this.duration = duration;
    return this;
  }

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public GetCompositeScheduleRequest withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  public ChargingRateUnitEnum getChargingRateUnit() {
    return chargingRateUnit;
  }

  public void setChargingRateUnit(ChargingRateUnitEnum chargingRateUnit) {
    this.chargingRateUnit = chargingRateUnit;
  }

  public GetCompositeScheduleRequest withChargingRateUnit(ChargingRateUnitEnum chargingRateUnit) {
    this.chargingRateUnit = chargingRateUnit;
    return this;
  }

  /**
   * Only null checks on duration and evseId, while the library setters throw
   * PropertyConstraintException for invalid values, and these setters and the constructor store
   * anything, null included.
   */
  @Override
  public boolean validate() {
    return duration != null && evseId != null;
  }

  @Override
  public boolean transactionRelated() {
    return false;
  }

  @Override
  public String getOcppMessageId() {
    return ocppMessageId;
  }

  @Override
  public void setOcppMessageId(String ocppMessageId) {
    this.ocppMessageId = ocppMessageId;
  }

  @Override
  public String toString() {
    return "GetCompositeScheduleRequest{" + "duration=" + duration + ", " + "evseId=" + evseId + ", " + "chargingRateUnit=" + chargingRateUnit + "}";
  }
}
