/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 CostUpdated response (OCPP-J CALLRESULT payload). */
public class CostUpdatedResponse extends Confirmation {

  public CostUpdatedResponse() {}

  @Override
  public boolean validate() {
    return true;
  }

  @Override
  public String toString() {
    return "CostUpdatedResponse{" + "}";
  }
}
