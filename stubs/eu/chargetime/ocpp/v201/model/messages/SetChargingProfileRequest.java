/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 SetChargingProfile request (OCPP-J action "SetChargingProfile"). */
public class SetChargingProfileRequest implements Request {
  private Integer evseId;
  private ChargingProfile chargingProfile;
  private transient String ocppMessageId;

  public SetChargingProfileRequest() {}

  public SetChargingProfileRequest(Integer evseId, ChargingProfile chargingProfile) {
    this.evseId = evseId;
    this.chargingProfile = chargingProfile;
  }

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public SetChargingProfileRequest withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  public ChargingProfile getChargingProfile() {
    return chargingProfile;
  }

  public void setChargingProfile(ChargingProfile chargingProfile) {
    this.chargingProfile = chargingProfile;
  }

  public SetChargingProfileRequest withChargingProfile(ChargingProfile chargingProfile) {
    this.chargingProfile = chargingProfile;
    return this;
  }

  /**
   * Checks only that both fields are set, while the library also requires
   * chargingProfile.validate() to pass.
   */
  @Override
  public boolean validate() {
    return evseId != null && chargingProfile != null;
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
    return "SetChargingProfileRequest{" + "evseId=" + evseId + ", " + "chargingProfile=" + chargingProfile + "}";
  }
}
