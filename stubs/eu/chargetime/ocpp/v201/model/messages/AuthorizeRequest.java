/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 Authorize request (OCPP-J action "Authorize"). */
public class AuthorizeRequest implements Request {
  private IdToken idToken;
  private transient String ocppMessageId;

  public AuthorizeRequest() {}

  public AuthorizeRequest(IdToken idToken) {
    this.idToken = idToken;
  }

  public IdToken getIdToken() {
    return idToken;
  }

  public void setIdToken(IdToken idToken) {
    // Stores any value here, null included, with no check, while the library's setter throws a
    // PropertyConstraintException when idToken is invalid.
    this.idToken = idToken;
  }

  public AuthorizeRequest withIdToken(IdToken idToken) {
    this.idToken = idToken;
    return this;
  }

  @Override
  public boolean validate() {
    return idToken != null;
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
    return "AuthorizeRequest{" + "idToken=" + idToken + "}";
  }
}
