/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.v201.model.messages.ClearChargingProfileRequest;
import eu.chargetime.ocpp.v201.model.messages.ClearChargingProfileResponse;
import eu.chargetime.ocpp.v201.model.messages.GetChargingProfilesRequest;
import eu.chargetime.ocpp.v201.model.messages.GetChargingProfilesResponse;
import eu.chargetime.ocpp.v201.model.messages.GetCompositeScheduleRequest;
import eu.chargetime.ocpp.v201.model.messages.GetCompositeScheduleResponse;
import eu.chargetime.ocpp.v201.model.messages.SetChargingProfileRequest;
import eu.chargetime.ocpp.v201.model.messages.SetChargingProfileResponse;

/** What the charging station does on the SmartCharging block's requests from the CSMS. */
public interface ClientSmartChargingEventHandler {
  ClearChargingProfileResponse handleClearChargingProfileRequest(ClearChargingProfileRequest request);
  GetChargingProfilesResponse handleGetChargingProfilesRequest(GetChargingProfilesRequest request);
  GetCompositeScheduleResponse handleGetCompositeScheduleRequest(GetCompositeScheduleRequest request);
  SetChargingProfileResponse handleSetChargingProfileRequest(SetChargingProfileRequest request);
}
