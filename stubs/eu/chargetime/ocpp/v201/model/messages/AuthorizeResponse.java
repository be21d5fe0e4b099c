/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 Authorize response (OCPP-J CALLRESULT payload). */
public class AuthorizeResponse extends Confirmation {
  private IdTokenInfo idTokenInfo;

  public AuthorizeResponse() {}

  public AuthorizeResponse(IdTokenInfo idTokenInfo) {
    this.idTokenInfo = idTokenInfo;
  }

  public IdTokenInfo getIdTokenInfo() {
    return idTokenInfo;
  }

  public void setIdTokenInfo(IdTokenInfo idTokenInfo) {
    this.idTokenInfo = idTokenInfo;
  }

  public AuthorizeResponse withIdTokenInfo(IdTokenInfo idTokenInfo) {
    this.idTokenInfo = idTokenInfo;
    return this;
  }

  @Override
  public boolean validate() {
    return idTokenInfo != null;
  }

  @Override
  public String toString() {
    return "AuthorizeResponse{" + "idTokenInfo=" + idTokenInfo + "}";
  }
}
