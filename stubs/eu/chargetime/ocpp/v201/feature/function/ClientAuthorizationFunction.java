/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.ClearCacheRequest;
import eu.chargetime.ocpp.v201.model.messages.ClearCacheResponse;
import eu.chargetime.ocpp.v201.model.messages.AuthorizeRequest;
import eu.chargetime.ocpp.v201.model.messages.AuthorizeResponse;

/** The OCPP 2.0.1 Authorization block: actions ClearCache, Authorize. */
public class ClientAuthorizationFunction extends Function {
  private final ClientAuthorizationEventHandler eventHandler;

  public ClientAuthorizationFunction(ClientAuthorizationEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("ClearCache", ClearCacheRequest.class, ClearCacheResponse.class);
    feature("Authorize", AuthorizeRequest.class, AuthorizeResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof ClearCacheRequest) {
      return eventHandler.handleClearCacheRequest((ClearCacheRequest) request);
    }
    return null;
  }
}
