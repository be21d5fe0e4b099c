/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 IdTokenType; fields as in the specification's JSON schema. */
public class IdToken {
  private String idToken;
  private IdTokenEnum type;

  public IdToken() {}

  public IdToken(String idToken, IdTokenEnum type) {
    this.idToken = idToken;
    this.type = type;
  }

  public String getIdToken() {
    return idToken;
  }

  public void setIdToken(String idToken) {
    this.idToken = idToken;
  }

  public IdToken withIdToken(String idToken) {
    this.idToken = idToken;
    return this;
  }

  public IdTokenEnum getType() {
    return type;
  }

  public void setType(IdTokenEnum type) {
    this.type = type;
  }

  public IdToken withType(IdTokenEnum type) {
    this.type = type;
    return this;
  }

  @Override
  public String toString() {
    return "IdToken{" + "idToken=" + idToken + ", " + "type=" + type + "}";
  }
}
