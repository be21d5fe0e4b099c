/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 ClearChargingProfileType; fields as in the specification's JSON schema. */
public class ClearChargingProfile {
  private Integer evseId;
  private ChargingProfilePurposeEnum chargingProfilePurpose;
  private Integer stackLevel;

  public ClearChargingProfile() {}

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public ClearChargingProfile withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  public ChargingProfilePurposeEnum getChargingProfilePurpose() {
    return chargingProfilePurpose;
  }

  public void setChargingProfilePurpose(ChargingProfilePurposeEnum chargingProfilePurpose) {
    this.chargingProfilePurpose = chargingProfilePurpose;
  }

  public ClearChargingProfile withChargingProfilePurpose(ChargingProfilePurposeEnum chargingProfilePurpose) {
    this.chargingProfilePurpose = chargingProfilePurpose;
    return this;
  }

  public Integer getStackLevel() {
    return stackLevel;
  }

  public void setStackLevel(Integer stackLevel) {
    this.stackLevel = stackLevel;
  }

  public ClearChargingProfile withStackLevel(Integer stackLevel) {
    this.stackLevel = stackLevel;
    return this;
  }

  @Override
  public String toString() {
    return "ClearChargingProfile{" + "evseId=" + evseId + ", " + "chargingProfilePurpose=" + chargingProfilePurpose + ", " + "stackLevel=" + stackLevel + "}";
  }
}
