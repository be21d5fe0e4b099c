/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 RequestStartTransaction request (OCPP-J action "RequestStartTransaction"). */
public class RequestStartTransactionRequest implements Request {
  private IdToken idToken;
  private Integer remoteStartId;
  private Integer evseId;
  private IdToken groupIdToken;
  private ChargingProfile chargingProfile;
  private transient String ocppMessageId;

  public RequestStartTransactionRequest() {}

  public RequestStartTransactionRequest(IdToken idToken, Integer remoteStartId) {
    this.idToken = idToken;
    this.remoteStartId = remoteStartId;
  }

  public IdToken getIdToken() {
    return idToken;
  }

  public void setIdToken(IdToken idToken) {
    this.idToken = idToken;
  }

  public RequestStartTransactionRequest withIdToken(IdToken idToken) {
    this.idToken = idToken;
    return this;
  }

  public Integer getRemoteStartId() {
    return remoteStartId;
  }

  public void setRemoteStartId(Integer remoteStartId) {
    this.remoteStartId = remoteStartId;
  }

  public RequestStartTransactionRequest withRemoteStartId(Integer remoteStartId) {
    this.remoteStartId = remoteStartId;
    return this;
  }

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public RequestStartTransactionRequest withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  public IdToken getGroupIdToken() {
    return groupIdToken;
  }

  public void setGroupIdToken(IdToken groupIdToken) {
    this.groupIdToken = groupIdToken;
  }

  public RequestStartTransactionRequest withGroupIdToken(IdToken groupIdToken) {
    this.groupIdToken = groupIdToken;
    return this;
  }

  public ChargingProfile getChargingProfile() {
    return chargingProfile;
  }

  public void setChargingProfile(ChargingProfile chargingProfile) {
    this.chargingProfile = chargingProfile;
  }

  public RequestStartTransactionRequest withChargingProfile(ChargingProfile chargingProfile) {
    this.chargingProfile = chargingProfile;
    return this;
  }

  /**
   * This stub's validate only null-checks idToken and remoteStartId, and it never validates their
   * contents or the optional groupIdToken and chargingProfile, unlike the library's generated
   * class, which also validates nested objects that are present.
   */
  @Override
  public boolean validate() {
    return idToken != null && remoteStartId != null;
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
    return "RequestStartTransactionRequest{" + "idToken=" + idToken + ", " + "remoteStartId=" + remoteStartId + ", " + "evseId=" + evseId + ", " + "groupIdToken=" + groupIdToken + ", " + "chargingProfile=" + chargingProfile + "}";
  }
}
