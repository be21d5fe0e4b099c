/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.v201.model.messages.GetTransactionStatusRequest;
import eu.chargetime.ocpp.v201.model.messages.GetTransactionStatusResponse;

/** What the charging station does on the Transactions block's requests from the CSMS. */
@FunctionalInterface
public interface ClientTransactionsEventHandler {
  GetTransactionStatusResponse handleGetTransactionStatusRequest(GetTransactionStatusRequest request);
}
