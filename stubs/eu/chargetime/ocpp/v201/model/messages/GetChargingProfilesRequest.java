/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 GetChargingProfiles request (OCPP-J action "GetChargingProfiles"). */
public class GetChargingProfilesRequest implements Request {
  private Integer requestId;
  private ChargingProfileCriterion chargingProfile;
  private Integer evseId;
  private transient String ocppMessageId;

  public GetChargingProfilesRequest() {}

  public GetChargingProfilesRequest(Integer requestId, ChargingProfileCriterion chargingProfile) {
    this.requestId = requestId;
    this.chargingProfile = chargingProfile;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public GetChargingProfilesRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public ChargingProfileCriterion getChargingProfile() {
    return chargingProfile;
  }

  public void setChargingProfile(ChargingProfileCriterion chargingProfile) {
    this.chargingProfile = chargingProfile;
  }

  public GetChargingProfilesRequest withChargingProfile(ChargingProfileCriterion chargingProfile) {
    this.chargingProfile = chargingProfile;
    return this;
  }

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public GetChargingProfilesRequest withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  /**
   * Only null checks on requestId and chargingProfile, while the library class also calls
   * chargingProfile.validate(), and its setters throw PropertyConstraintException instead of
   * storing an invalid value.
   */
  @Override
  public boolean validate() {
    return requestId != null && chargingProfile != null;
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
    return "GetChargingProfilesRequest{" + "requestId=" + requestId + ", " + "chargingProfile=" + chargingProfile + ", " + "evseId=" + evseId + "}";
  }
}
