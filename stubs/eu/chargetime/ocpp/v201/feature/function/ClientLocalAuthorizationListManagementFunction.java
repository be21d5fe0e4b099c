/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.GetLocalListVersionRequest;
import eu.chargetime.ocpp.v201.model.messages.GetLocalListVersionResponse;
import eu.chargetime.ocpp.v201.model.messages.SendLocalListRequest;
import eu.chargetime.ocpp.v201.model.messages.SendLocalListResponse;

/** The OCPP 2.0.1 LocalAuthorizationListManagement block: actions GetLocalListVersion, SendLocalList. */
public class ClientLocalAuthorizationListManagementFunction extends Function {
  private final ClientLocalAuthorizationListManagementEventHandler eventHandler;

  public ClientLocalAuthorizationListManagementFunction(ClientLocalAuthorizationListManagementEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("GetLocalListVersion", GetLocalListVersionRequest.class, GetLocalListVersionResponse.class);
    feature("SendLocalList", SendLocalListRequest.class, SendLocalListResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof GetLocalListVersionRequest) {
      return eventHandler.handleGetLocalListVersionRequest((GetLocalListVersionRequest) request);
    }
    if (request instanceof SendLocalListRequest) {
      return eventHandler.handleSendLocalListRequest((SendLocalListRequest) request);
    }
    return null;
  }
}
