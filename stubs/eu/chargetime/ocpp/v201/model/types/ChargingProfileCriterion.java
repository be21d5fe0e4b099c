/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 ChargingProfileCriterionType; fields as in the specification's JSON schema. */
public class ChargingProfileCriterion {
  private ChargingProfilePurposeEnum chargingProfilePurpose;
  private Integer stackLevel;
  private Integer[] chargingProfileId;
  private ChargingLimitSourceEnum[] chargingLimitSource;

  public ChargingProfileCriterion() {}

  public ChargingProfilePurposeEnum getChargingProfilePurpose() {
    return chargingProfilePurpose;
  }

  public void setChargingProfilePurpose(ChargingProfilePurposeEnum chargingProfilePurpose) {
    this.chargingProfilePurpose = chargingProfilePurpose;
  }

  public ChargingProfileCriterion withChargingProfilePurpose(ChargingProfilePurposeEnum chargingProfilePurpose) {
    this.chargingProfilePurpose = chargingProfilePurpose;
    return this;
  }

  public Integer getStackLevel() {
    return stackLevel;
  }

  public void setStackLevel(Integer stackLevel) {
    this.stackLevel = stackLevel;
  }

  public ChargingProfileCriterion withStackLevel(Integer stackLevel) {
    this.stackLevel = stackLevel;
    return this;
  }

  public Integer[] getChargingProfileId() {
    return chargingProfileId;
  }

  public void setChargingProfileId(Integer[] chargingProfileId) {
    this.chargingProfileId = chargingProfileId;
  }

  public ChargingProfileCriterion withChargingProfileId(Integer[] chargingProfileId) {
    this.chargingProfileId = chargingProfileId;
    return this;
  }

  public ChargingLimitSourceEnum[] getChargingLimitSource() {
    return chargingLimitSource;
  }

  public void setChargingLimitSource(ChargingLimitSourceEnum[] chargingLimitSource) {
    this.chargingLimitSource = chargingLimitSource;
  }

  public ChargingProfileCriterion withChargingLimitSource(ChargingLimitSourceEnum[] chargingLimitSource) {
    this.chargingLimitSource = chargingLimitSource;
    return this;
  }

  @Override
  public String toString() {
    return "ChargingProfileCriterion{" + "chargingProfilePurpose=" + chargingProfilePurpose + ", " + "stackLevel=" + stackLevel + ", " + "chargingProfileId=" + Arrays.toString(chargingProfileId) + ", " + "chargingLimitSource=" + Arrays.toString(chargingLimitSource) + "}";
  }
}
