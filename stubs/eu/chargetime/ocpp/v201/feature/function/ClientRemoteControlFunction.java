/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionRequest;
import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionResponse;
import eu.chargetime.ocpp.v201.model.messages.RequestStopTransactionRequest;
import eu.chargetime.ocpp.v201.model.messages.RequestStopTransactionResponse;
import eu.chargetime.ocpp.v201.model.messages.TriggerMessageRequest;
import eu.chargetime.ocpp.v201.model.messages.TriggerMessageResponse;
import eu.chargetime.ocpp.v201.model.messages.UnlockConnectorRequest;
import eu.chargetime.ocpp.v201.model.messages.UnlockConnectorResponse;

/** The OCPP 2.0.1 RemoteControl block: actions RequestStartTransaction, RequestStopTransaction, TriggerMessage, UnlockConnector. */
public class ClientRemoteControlFunction extends Function {
  private final ClientRemoteControlEventHandler eventHandler;

  public ClientRemoteControlFunction(ClientRemoteControlEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("RequestStartTransaction", RequestStartTransactionRequest.class, RequestStartTransactionResponse.class);
    feature("RequestStopTransaction", RequestStopTransactionRequest.class, RequestStopTransactionResponse.class);
    feature("TriggerMessage", TriggerMessageRequest.class, TriggerMessageResponse.class);
    feature("UnlockConnector", UnlockConnectorRequest.class, UnlockConnectorResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof RequestStartTransactionRequest) {
      return eventHandler.handleRequestStartTransactionRequest((RequestStartTransactionRequest) request);
    }
    if (request instanceof RequestStopTransactionRequest) {
      return eventHandler.handleRequestStopTransactionRequest((RequestStopTransactionRequest) request);
    }
    if (request instanceof TriggerMessageRequest) {
      return eventHandler.handleTriggerMessageRequest((TriggerMessageRequest) request);
    }
    if (request instanceof UnlockConnectorRequest) {
      return eventHandler.handleUnlockConnectorRequest((UnlockConnectorRequest) request);
    }
    return null;
  }
}
