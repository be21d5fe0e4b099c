/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.GetTransactionStatusRequest;
import eu.chargetime.ocpp.v201.model.messages.GetTransactionStatusResponse;
import eu.chargetime.ocpp.v201.model.messages.TransactionEventRequest;
import eu.chargetime.ocpp.v201.model.messages.TransactionEventResponse;

/** The OCPP 2.0.1 Transactions block: actions GetTransactionStatus, TransactionEvent. */
public class ClientTransactionsFunction extends Function {
  private final ClientTransactionsEventHandler eventHandler;

  public ClientTransactionsFunction(ClientTransactionsEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("GetTransactionStatus", GetTransactionStatusRequest.class, GetTransactionStatusResponse.class);
    feature("TransactionEvent", TransactionEventRequest.class, TransactionEventResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof GetTransactionStatusRequest) {
      return eventHandler.handleGetTransactionStatusRequest((GetTransactionStatusRequest) request);
    }
    return null;
  }
}
