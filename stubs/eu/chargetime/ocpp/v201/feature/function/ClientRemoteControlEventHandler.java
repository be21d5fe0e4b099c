/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionRequest;
import eu.chargetime.ocpp.v201.model.messages.RequestStartTransactionResponse;
import eu.chargetime.ocpp.v201.model.messages.RequestStopTransactionRequest;
import eu.chargetime.ocpp.v201.model.messages.RequestStopTransactionResponse;
import eu.chargetime.ocpp.v201.model.messages.TriggerMessageRequest;
import eu.chargetime.ocpp.v201.model.messages.TriggerMessageResponse;
import eu.chargetime.ocpp.v201.model.messages.UnlockConnectorRequest;
import eu.chargetime.ocpp.v201.model.messages.UnlockConnectorResponse;

/** What the charging station does on the RemoteControl block's requests from the CSMS. */
public interface ClientRemoteControlEventHandler {
  RequestStartTransactionResponse handleRequestStartTransactionRequest(RequestStartTransactionRequest request);
  RequestStopTransactionResponse handleRequestStopTransactionRequest(RequestStopTransactionRequest request);
  TriggerMessageResponse handleTriggerMessageRequest(TriggerMessageRequest request);
  UnlockConnectorResponse handleUnlockConnectorRequest(UnlockConnectorRequest request);
}
