/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 IdTokenInfoType; fields as in the specification's JSON schema. */
public class IdTokenInfo {
  private AuthorizationStatusEnum status;
  private ZonedDateTime cacheExpiryDateTime;
  private Integer chargingPriority;
  private String language1;
  private Integer[] evseId;
  private IdToken groupIdToken;
  private String language2;
  private MessageContent personalMessage;

  public IdTokenInfo() {}

  public IdTokenInfo(AuthorizationStatusEnum status) {
    this.status = status;
  }

  public AuthorizationStatusEnum getStatus() {
    return status;
  }

  /**
   * Null is accepted here. The library's setter rejects a null status, a required field, with
   * PropertyConstraintException.
   */
  public void setStatus(AuthorizationStatusEnum status) {
    this.status = status;
  }

  public IdTokenInfo withStatus(AuthorizationStatusEnum status) {
    this.status = status;
    return this;
  }

  public ZonedDateTime getCacheExpiryDateTime() {
    return cacheExpiryDateTime;
  }

  public void setCacheExpiryDateTime(ZonedDateTime cacheExpiryDateTime) {
    this.cacheExpiryDateTime = cacheExpiryDateTime;
  }

  public IdTokenInfo withCacheExpiryDateTime(ZonedDateTime cacheExpiryDateTime) {
    this.cacheExpiryDateTime = cacheExpiryDateTime;
    return this;
  }

  public Integer getChargingPriority() {
    return chargingPriority;
  }

  public void setChargingPriority(Integer chargingPriority) {
    this.chargingPriority = chargingPriority;
  }

  public IdTokenInfo withChargingPriority(Integer chargingPriority) {
    this.chargingPriority = chargingPriority;
    return this;
  }

  public String getLanguage1() {
    return language1;
  }

  public void setLanguage1(String language1) {
    this.language1 = language1;
  }

  public IdTokenInfo withLanguage1(String language1) {
    this.language1 = language1;
    return this;
  }

  public Integer[] getEvseId() {
    return evseId;
  }

  /**
   * Any array is kept here, an empty one too. The library's setter throws
   * PropertyConstraintException for an empty evseId array, which the schema forbids.
   */
  public void setEvseId(Integer[] evseId) {
    this.evseId = evseId;
  }

  public IdTokenInfo withEvseId(Integer[] evseId) {
    this.evseId = evseId;
    return this;
  }

  public IdToken getGroupIdToken() {
    return groupIdToken;
  }

  public void setGroupIdToken(IdToken groupIdToken) {
    this.groupIdToken = groupIdToken;
  }

  public IdTokenInfo withGroupIdToken(IdToken groupIdToken) {
    this.groupIdToken = groupIdToken;
    return this;
  }

  public String getLanguage2() {
    return language2;
  }

  public void setLanguage2(String language2) {
    this.language2 = language2;
  }

  public IdTokenInfo withLanguage2(String language2) {
    this.language2 = language2;
    return this;
  }

  public MessageContent getPersonalMessage() {
    return personalMessage;
  }

  public void setPersonalMessage(MessageContent personalMessage) {
    this.personalMessage = personalMessage;
  }

  public IdTokenInfo withPersonalMessage(MessageContent personalMessage) {
    this.personalMessage = personalMessage;
    return this;
  }

  @Override
  public String toString() {
    return "IdTokenInfo{" + "status=" + status + ", " + "cacheExpiryDateTime=" + cacheExpiryDateTime + ", " + "chargingPriority=" + chargingPriority + ", " + "language1=" + language1 + ", " + "evseId=" + Arrays.toString(evseId) + ", " + "groupIdToken=" + groupIdToken + ", " + "language2=" + language2 + ", " + "personalMessage=" + personalMessage + "}";
  }
}
