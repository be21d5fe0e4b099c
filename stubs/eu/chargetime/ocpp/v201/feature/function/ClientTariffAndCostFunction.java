/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.CostUpdatedRequest;
import eu.chargetime.ocpp.v201.model.messages.CostUpdatedResponse;

/** The OCPP 2.0.1 TariffAndCost block: actions CostUpdated. */
public class ClientTariffAndCostFunction extends Function {
  private final ClientTariffAndCostEventHandler eventHandler;

  public ClientTariffAndCostFunction(ClientTariffAndCostEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("CostUpdated", CostUpdatedRequest.class, CostUpdatedResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof CostUpdatedRequest) {
      return eventHandler.handleCostUpdatedRequest((CostUpdatedRequest) request);
    }
    return null;
  }
}
