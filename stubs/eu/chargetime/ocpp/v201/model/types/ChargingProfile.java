/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 ChargingProfileType; fields as in the specification's JSON schema. */
public class ChargingProfile {
  private Integer id;
  private Integer stackLevel;
  private ChargingProfilePurposeEnum chargingProfilePurpose;
  private ChargingProfileKindEnum chargingProfileKind;
  private ChargingSchedule[] chargingSchedule;
  private RecurrencyKindEnum recurrencyKind;
  private ZonedDateTime validFrom;
  private ZonedDateTime validTo;
  private String transactionId;

  public ChargingProfile() {}

  public ChargingProfile(Integer id, Integer stackLevel, ChargingProfilePurposeEnum chargingProfilePurpose, ChargingProfileKindEnum chargingProfileKind, ChargingSchedule[] chargingSchedule) {
    this.id = id;
    this.stackLevel = stackLevel;
    this.chargingProfilePurpose = chargingProfilePurpose;
    this.chargingProfileKind = chargingProfileKind;
    this.chargingSchedule = chargingSchedule;
  }

  public Integer getId() {
    return id;
  }

  /**
   * Accepts null here, unlike the library, whose setters for required fields such as id and
   * stackLevel throw PropertyConstraintException.
   */
  public void setId(Integer id) {
    this.id = id;
  }

  public ChargingProfile withId(Integer id) {
    this.id = id;
    return this;
  }

  public Integer getStackLevel() {
    return stackLevel;
  }

  public void setStackLevel(Integer stackLevel) {
    this.stackLevel = stackLevel;
  }

  public ChargingProfile withStackLevel(Integer stackLevel) {
    this.stackLevel = stackLevel;
    return this;
  }

  public ChargingProfilePurposeEnum getChargingProfilePurpose() {
    return chargingProfilePurpose;
  }

  public void setChargingProfilePurpose(ChargingProfilePurposeEnum chargingProfilePurpose) {
    this.chargingProfilePurpose = chargingProfilePurpose;
  }

  public ChargingProfile withChargingProfilePurpose(ChargingProfilePurposeEnum chargingProfilePurpose) {
    this.chargingProfilePurpose = chargingProfilePurpose;
    return this;
  }

  public ChargingProfileKindEnum getChargingProfileKind() {
    return chargingProfileKind;
  }

  public void setChargingProfileKind(ChargingProfileKindEnum chargingProfileKind) {
    this.chargingProfileKind = chargingProfileKind;
  }

  public ChargingProfile withChargingProfileKind(ChargingProfileKindEnum chargingProfileKind) {
    this.chargingProfileKind = chargingProfileKind;
    return this;
  }

  public ChargingSchedule[] getChargingSchedule() {
    return chargingSchedule;
  }

  /**
   * Stores any array here; the library's setter throws PropertyConstraintException for null or for
   * an array outside the schema's item range.
   */
  public void setChargingSchedule(ChargingSchedule[] chargingSchedule) {
    this.chargingSchedule = chargingSchedule;
  }

  public ChargingProfile withChargingSchedule(ChargingSchedule[] chargingSchedule) {
    this.chargingSchedule = chargingSchedule;
    return this;
  }

  public RecurrencyKindEnum getRecurrencyKind() {
    return recurrencyKind;
  }

  public void setRecurrencyKind(RecurrencyKindEnum recurrencyKind) {
    this.recurrencyKind = recurrencyKind;
  }

  public ChargingProfile withRecurrencyKind(RecurrencyKindEnum recurrencyKind) {
    this.recurrencyKind = recurrencyKind;
    return this;
  }

  public ZonedDateTime getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(ZonedDateTime validFrom) {
    this.validFrom = validFrom;
  }

  public ChargingProfile withValidFrom(ZonedDateTime validFrom) {
    this.validFrom = validFrom;
    return this;
  }

  public ZonedDateTime getValidTo() {
    return validTo;
  }

  public void setValidTo(ZonedDateTime validTo) {
    this.validTo = validTo;
  }

  public ChargingProfile withValidTo(ZonedDateTime validTo) {
    this.validTo = validTo;
    return this;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public ChargingProfile withTransactionId(String transactionId) {
    this.transactionId = transactionId;
    return this;
  }

  @Override
  public String toString() {
    return "ChargingProfile{" + "id=" + id + ", " + "stackLevel=" + stackLevel + ", " + "chargingProfilePurpose=" + chargingProfilePurpose + ", " + "chargingProfileKind=" + chargingProfileKind + ", " + "chargingSchedule=" + Arrays.toString(chargingSchedule) + ", " + "recurrencyKind=" + recurrencyKind + ", " + "validFrom=" + validFrom + ", " + "validTo=" + validTo + ", " + "transactionId=" + transactionId + "}";
  }
}
