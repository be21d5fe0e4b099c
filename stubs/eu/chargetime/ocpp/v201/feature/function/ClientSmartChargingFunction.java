/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.ClearChargingProfileRequest;
import eu.chargetime.ocpp.v201.model.messages.ClearChargingProfileResponse;
import eu.chargetime.ocpp.v201.model.messages.GetChargingProfilesRequest;
import eu.chargetime.ocpp.v201.model.messages.GetChargingProfilesResponse;
import eu.chargetime.ocpp.v201.model.messages.GetCompositeScheduleRequest;
import eu.chargetime.ocpp.v201.model.messages.GetCompositeScheduleResponse;
import eu.chargetime.ocpp.v201.model.messages.SetChargingProfileRequest;
import eu.chargetime.ocpp.v201.model.messages.SetChargingProfileResponse;
import eu.chargetime.ocpp.v201.model.messages.ReportChargingProfilesRequest;
import eu.chargetime.ocpp.v201.model.messages.ReportChargingProfilesResponse;

/** The OCPP 2.0.1 SmartCharging block: actions ClearChargingProfile, GetChargingProfiles, GetCompositeSchedule, SetChargingProfile, ReportChargingProfiles. */
public class ClientSmartChargingFunction extends Function {
  private final ClientSmartChargingEventHandler eventHandler;

  public ClientSmartChargingFunction(ClientSmartChargingEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("ClearChargingProfile", ClearChargingProfileRequest.class, ClearChargingProfileResponse.class);
    feature("GetChargingProfiles", GetChargingProfilesRequest.class, GetChargingProfilesResponse.class);
    feature("GetCompositeSchedule", GetCompositeScheduleRequest.class, GetCompositeScheduleResponse.class);
    feature("SetChargingProfile", SetChargingProfileRequest.class, SetChargingProfileResponse.class);
    feature("ReportChargingProfiles", ReportChargingProfilesRequest.class, ReportChargingProfilesResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof ClearChargingProfileRequest) {
      return eventHandler.handleClearChargingProfileRequest((ClearChargingProfileRequest) request);
    }
    if (request instanceof GetChargingProfilesRequest) {
      return eventHandler.handleGetChargingProfilesRequest((GetChargingProfilesRequest) request);
    }
    if (request instanceof GetCompositeScheduleRequest) {
      return eventHandler.handleGetCompositeScheduleRequest((GetCompositeScheduleRequest) request);
    }
    if (request instanceof SetChargingProfileRequest) {
      return eventHandler.handleSetChargingProfileRequest((SetChargingProfileRequest) request);
    }
    return null;
  }
}
