/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.ChangeAvailabilityRequest;
import eu.chargetime.ocpp.v201.model.messages.ChangeAvailabilityResponse;
import eu.chargetime.ocpp.v201.model.messages.StatusNotificationRequest;
import eu.chargetime.ocpp.v201.model.messages.StatusNotificationResponse;
import eu.chargetime.ocpp.v201.model.messages.HeartbeatRequest;
import eu.chargetime.ocpp.v201.model.messages.HeartbeatResponse;

/** The OCPP 2.0.1 Availability block: actions ChangeAvailability, StatusNotification, Heartbeat. */
public class ClientAvailabilityFunction extends Function {
  private final ClientAvailabilityEventHandler eventHandler;

  public ClientAvailabilityFunction(ClientAvailabilityEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("ChangeAvailability", ChangeAvailabilityRequest.class, ChangeAvailabilityResponse.class);
    feature("StatusNotification", StatusNotificationRequest.class, StatusNotificationResponse.class);
    feature("Heartbeat", HeartbeatRequest.class, HeartbeatResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof ChangeAvailabilityRequest) {
      return eventHandler.handleChangeAvailabilityRequest((ChangeAvailabilityRequest) request);
    }
    return null;
  }
}
