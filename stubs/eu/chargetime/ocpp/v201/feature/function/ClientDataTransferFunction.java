/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.DataTransferRequest;
import eu.chargetime.ocpp.v201.model.messages.DataTransferResponse;

/** The OCPP 2.0.1 DataTransfer block: actions DataTransfer. */
public class ClientDataTransferFunction extends Function {
  private final ClientDataTransferEventHandler eventHandler;

  public ClientDataTransferFunction(ClientDataTransferEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("DataTransfer", DataTransferRequest.class, DataTransferResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof DataTransferRequest) {
      return eventHandler.handleDataTransferRequest((DataTransferRequest) request);
    }
    return null;
  }
}
