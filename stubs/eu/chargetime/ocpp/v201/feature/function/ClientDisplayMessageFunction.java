/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.ClearDisplayMessageRequest;
import eu.chargetime.ocpp.v201.model.messages.ClearDisplayMessageResponse;
import eu.chargetime.ocpp.v201.model.messages.GetDisplayMessagesRequest;
import eu.chargetime.ocpp.v201.model.messages.GetDisplayMessagesResponse;
import eu.chargetime.ocpp.v201.model.messages.SetDisplayMessageRequest;
import eu.chargetime.ocpp.v201.model.messages.SetDisplayMessageResponse;
import eu.chargetime.ocpp.v201.model.messages.NotifyDisplayMessagesRequest;
import eu.chargetime.ocpp.v201.model.messages.NotifyDisplayMessagesResponse;

/** The OCPP 2.0.1 DisplayMessage block: actions ClearDisplayMessage, GetDisplayMessages, SetDisplayMessage, NotifyDisplayMessages. */
public class ClientDisplayMessageFunction extends Function {
  private final ClientDisplayMessageEventHandler eventHandler;

  public ClientDisplayMessageFunction(ClientDisplayMessageEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("ClearDisplayMessage", ClearDisplayMessageRequest.class, ClearDisplayMessageResponse.class);
    feature("GetDisplayMessages", GetDisplayMessagesRequest.class, GetDisplayMessagesResponse.class);
    feature("SetDisplayMessage", SetDisplayMessageRequest.class, SetDisplayMessageResponse.class);
    feature("NotifyDisplayMessages", NotifyDisplayMessagesRequest.class, NotifyDisplayMessagesResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof ClearDisplayMessageRequest) {
      return eventHandler.handleClearDisplayMessageRequest((ClearDisplayMessageRequest) request);
    }
    if (request instanceof GetDisplayMessagesRequest) {
      return eventHandler.handleGetDisplayMessagesRequest((GetDisplayMessagesRequest) request);
    }
    if (request instanceof SetDisplayMessageRequest) {
      return eventHandler.handleSetDisplayMessageRequest((SetDisplayMessageRequest) request);
    }
    return null;
  }
}
