/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.v201.model.messages.GetLocalListVersionRequest;
import eu.chargetime.ocpp.v201.model.messages.GetLocalListVersionResponse;
import eu.chargetime.ocpp.v201.model.messages.SendLocalListRequest;
import eu.chargetime.ocpp.v201.model.messages.SendLocalListResponse;

/** What the charging station does on the LocalAuthorizationListManagement block's requests from the CSMS. */
public interface ClientLocalAuthorizationListManagementEventHandler {
  GetLocalListVersionResponse handleGetLocalListVersionRequest(GetLocalListVersionRequest request);
  SendLocalListResponse handleSendLocalListRequest(SendLocalListRequest request);
}
