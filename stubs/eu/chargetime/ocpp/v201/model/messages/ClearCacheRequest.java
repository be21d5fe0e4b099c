/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 ClearCache request (OCPP-J action "ClearCache"). */
public class ClearCacheRequest implements Request {
  private transient String ocppMessageId;

  public ClearCacheRequest() {}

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
    return "ClearCacheRequest{" + "}";
  }
}
