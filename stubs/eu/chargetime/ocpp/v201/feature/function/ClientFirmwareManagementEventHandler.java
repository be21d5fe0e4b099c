/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.v201.model.messages.PublishFirmwareRequest;
import eu.chargetime.ocpp.v201.model.messages.PublishFirmwareResponse;
import eu.chargetime.ocpp.v201.model.messages.UnpublishFirmwareRequest;
import eu.chargetime.ocpp.v201.model.messages.UnpublishFirmwareResponse;
import eu.chargetime.ocpp.v201.model.messages.UpdateFirmwareRequest;
import eu.chargetime.ocpp.v201.model.messages.UpdateFirmwareResponse;

/** What the charging station does on the FirmwareManagement block's requests from the CSMS. */
public interface ClientFirmwareManagementEventHandler {
  PublishFirmwareResponse handlePublishFirmwareRequest(PublishFirmwareRequest request);
  UnpublishFirmwareResponse handleUnpublishFirmwareRequest(UnpublishFirmwareRequest request);
  UpdateFirmwareResponse handleUpdateFirmwareRequest(UpdateFirmwareRequest request);
}
