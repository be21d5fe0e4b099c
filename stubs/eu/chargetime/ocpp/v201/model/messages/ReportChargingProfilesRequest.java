/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 ReportChargingProfiles request (OCPP-J action "ReportChargingProfiles"). */
public class ReportChargingProfilesRequest implements Request {
  private Integer requestId;
  private ChargingLimitSourceEnum chargingLimitSource;
  private ChargingProfile[] chargingProfile;
  private Integer evseId;
  private Boolean tbc;
  private transient String ocppMessageId;

  public ReportChargingProfilesRequest() {}

  public ReportChargingProfilesRequest(Integer requestId, ChargingLimitSourceEnum chargingLimitSource, ChargingProfile[] chargingProfile, Integer evseId) {
    this.requestId = requestId;
    this.chargingLimitSource = chargingLimitSource;
    this.chargingProfile = chargingProfile;
    this.evseId = evseId;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public ReportChargingProfilesRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public ChargingLimitSourceEnum getChargingLimitSource() {
    return chargingLimitSource;
  }

  public void setChargingLimitSource(ChargingLimitSourceEnum chargingLimitSource) {
    this.chargingLimitSource = chargingLimitSource;
  }

  public ReportChargingProfilesRequest withChargingLimitSource(ChargingLimitSourceEnum chargingLimitSource) {
    this.chargingLimitSource = chargingLimitSource;
    return this;
  }

  public ChargingProfile[] getChargingProfile() {
    return chargingProfile;
  }

  public void setChargingProfile(ChargingProfile[] chargingProfile) {
    this.chargingProfile = chargingProfile;
  }

  public ReportChargingProfilesRequest withChargingProfile(ChargingProfile[] chargingProfile) {
    this.chargingProfile = chargingProfile;
    return this;
  }

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public ReportChargingProfilesRequest withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  public Boolean getTbc() {
    return tbc;
  }

  public void setTbc(Boolean tbc) {
    this.tbc = tbc;
  }

  public ReportChargingProfilesRequest withTbc(Boolean tbc) {
    this.tbc = tbc;
    return this;
  }

  /**
   * This stub's validate only checks the four required fields for null: an empty chargingProfile
   * array passes and no profile's own validate is called, unlike the library's generated class,
   * which also validates the nested items.
   */
  @Override
  public boolean validate() {
    return requestId != null && chargingLimitSource != null && chargingProfile != null && evseId != null;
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
    return "ReportChargingProfilesRequest{" + "requestId=" + requestId + ", " + "chargingLimitSource=" + chargingLimitSource + ", " + "chargingProfile=" + Arrays.toString(chargingProfile) + ", " + "evseId=" + evseId + ", " + "tbc=" + tbc + "}";
  }
}
