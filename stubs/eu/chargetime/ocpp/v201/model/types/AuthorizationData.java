/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 AuthorizationDataType; fields as in the specification's JSON schema. */
public class AuthorizationData {
  private IdToken idToken;
  private IdTokenInfo idTokenInfo;

  public AuthorizationData() {}

  public AuthorizationData(IdToken idToken) {
    this.idToken = idToken;
  }

  public IdToken getIdToken() {
    return idToken;
  }

  public void setIdToken(IdToken idToken) {
    this.idToken = idToken;
  }

  public AuthorizationData withIdToken(IdToken idToken) {
    this.idToken = idToken;
    return this;
  }

  public IdTokenInfo getIdTokenInfo() {
    return idTokenInfo;
  }

  public void setIdTokenInfo(IdTokenInfo idTokenInfo) {
    this.idTokenInfo = idTokenInfo;
  }

  public AuthorizationData withIdTokenInfo(IdTokenInfo idTokenInfo) {
    this.idTokenInfo = idTokenInfo;
    return this;
  }

  @Override
  public String toString() {
    return "AuthorizationData{" + "idToken=" + idToken + ", " + "idTokenInfo=" + idTokenInfo + "}";
  }
}
