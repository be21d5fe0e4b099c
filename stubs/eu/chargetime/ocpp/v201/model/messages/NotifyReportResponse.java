/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 NotifyReport response (OCPP-J CALLRESULT payload). */
public class NotifyReportResponse extends Confirmation {

  public NotifyReportResponse() {}

  @Override
  public boolean validate() {
    return true;
  }

  @Override
  public String toString() {
    return "NotifyReportResponse{" + "}";
  }
}
