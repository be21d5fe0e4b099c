/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.v201.model.messages.ClearCacheRequest;
import eu.chargetime.ocpp.v201.model.messages.ClearCacheResponse;

/** What the charging station does on the Authorization block's requests from the CSMS. */
@FunctionalInterface
public interface ClientAuthorizationEventHandler {
  ClearCacheResponse handleClearCacheRequest(ClearCacheRequest request);
}
