/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.MeterValuesRequest;
import eu.chargetime.ocpp.v201.model.messages.MeterValuesResponse;

/** The OCPP 2.0.1 MeterValues block: actions MeterValues. */
public class ClientMeterValuesFunction extends Function {
  public ClientMeterValuesFunction() {
    feature("MeterValues", MeterValuesRequest.class, MeterValuesResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    return null;
  }

  public MeterValuesRequest createMeterValuesRequest(Integer evseId, eu.chargetime.ocpp.v201.model.types.MeterValue[] meterValue) {
    return new MeterValuesRequest(evseId, meterValue);
  }
}
