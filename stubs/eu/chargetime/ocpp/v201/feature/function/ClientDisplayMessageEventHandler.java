/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.v201.model.messages.ClearDisplayMessageRequest;
import eu.chargetime.ocpp.v201.model.messages.ClearDisplayMessageResponse;
import eu.chargetime.ocpp.v201.model.messages.GetDisplayMessagesRequest;
import eu.chargetime.ocpp.v201.model.messages.GetDisplayMessagesResponse;
import eu.chargetime.ocpp.v201.model.messages.SetDisplayMessageRequest;
import eu.chargetime.ocpp.v201.model.messages.SetDisplayMessageResponse;

/** What the charging station does on the DisplayMessage block's requests from the CSMS. */
public interface ClientDisplayMessageEventHandler {
  ClearDisplayMessageResponse handleClearDisplayMessageRequest(ClearDisplayMessageRequest request);
  GetDisplayMessagesResponse handleGetDisplayMessagesRequest(GetDisplayMessagesRequest request);
  SetDisplayMessageResponse handleSetDisplayMessageRequest(SetDisplayMessageRequest request);
}
