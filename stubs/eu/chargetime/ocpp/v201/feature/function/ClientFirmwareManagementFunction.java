/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.PublishFirmwareRequest;
import eu.chargetime.ocpp.v201.model.messages.PublishFirmwareResponse;
import eu.chargetime.ocpp.v201.model.messages.UnpublishFirmwareRequest;
import eu.chargetime.ocpp.v201.model.messages.UnpublishFirmwareResponse;
import eu.chargetime.ocpp.v201.model.messages.UpdateFirmwareRequest;
import eu.chargetime.ocpp.v201.model.messages.UpdateFirmwareResponse;
import eu.chargetime.ocpp.v201.model.messages.FirmwareStatusNotificationRequest;
import eu.chargetime.ocpp.v201.model.messages.FirmwareStatusNotificationResponse;

/** The OCPP 2.0.1 FirmwareManagement block: actions PublishFirmware, UnpublishFirmware, UpdateFirmware, FirmwareStatusNotification. */
public class ClientFirmwareManagementFunction extends Function {
  private final ClientFirmwareManagementEventHandler eventHandler;

  public ClientFirmwareManagementFunction(ClientFirmwareManagementEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("PublishFirmware", PublishFirmwareRequest.class, PublishFirmwareResponse.class);
    feature("UnpublishFirmware", UnpublishFirmwareRequest.class, UnpublishFirmwareResponse.class);
    feature("UpdateFirmware", UpdateFirmwareRequest.class, UpdateFirmwareResponse.class);
    feature("FirmwareStatusNotification", FirmwareStatusNotificationRequest.class, FirmwareStatusNotificationResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof PublishFirmwareRequest) {
      return eventHandler.handlePublishFirmwareRequest((PublishFirmwareRequest) request);
    }
    if (request instanceof UnpublishFirmwareRequest) {
      return eventHandler.handleUnpublishFirmwareRequest((UnpublishFirmwareRequest) request);
    }
    if (request instanceof UpdateFirmwareRequest) {
      return eventHandler.handleUpdateFirmwareRequest((UpdateFirmwareRequest) request);
    }
    return null;
  }
}
