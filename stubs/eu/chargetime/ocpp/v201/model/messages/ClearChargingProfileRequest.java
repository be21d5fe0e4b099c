/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 ClearChargingProfile request (OCPP-J action "ClearChargingProfile"). */
public class ClearChargingProfileRequest implements Request {
  private Integer chargingProfileId;
  private ClearChargingProfile chargingProfileCriteria;
  private transient String ocppMessageId;

  public ClearChargingProfileRequest() {}

  public Integer getChargingProfileId() {
    return chargingProfileId;
  }

  public void setChargingProfileId(Integer chargingProfileId) {
    this.chargingProfileId = chargingProfileId;
  }

  public ClearChargingProfileRequest withChargingProfileId(Integer chargingProfileId) {
    this.chargingProfileId = chargingProfileId;
    return this;
  }

  public ClearChargingProfile getChargingProfileCriteria() {
    return chargingProfileCriteria;
  }

  public void setChargingProfileCriteria(ClearChargingProfile chargingProfileCriteria) {
    this.chargingProfileCriteria = chargingProfileCriteria;
  }

  public ClearChargingProfileRequest withChargingProfileCriteria(ClearChargingProfile chargingProfileCriteria) {
    this.chargingProfileCriteria = chargingProfileCriteria;
    return this;
  }

  /**
   * The stub always returns true, whereas the library still fails validation when a non-null
   * chargingProfileCriteria does not pass its own validate.
   */
  @Override
  public boolean validate() {
    return true;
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
    return "ClearChargingProfileRequest{" + "chargingProfileId=" + chargingProfileId + ", " + "chargingProfileCriteria=" + chargingProfileCriteria + "}";
  }
}
