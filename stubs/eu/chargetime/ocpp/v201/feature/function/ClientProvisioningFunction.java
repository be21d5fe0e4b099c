/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.GetBaseReportRequest;
import eu.chargetime.ocpp.v201.model.messages.GetBaseReportResponse;
import eu.chargetime.ocpp.v201.model.messages.GetReportRequest;
import eu.chargetime.ocpp.v201.model.messages.GetReportResponse;
import eu.chargetime.ocpp.v201.model.messages.GetVariablesRequest;
import eu.chargetime.ocpp.v201.model.messages.GetVariablesResponse;
import eu.chargetime.ocpp.v201.model.messages.ResetRequest;
import eu.chargetime.ocpp.v201.model.messages.ResetResponse;
import eu.chargetime.ocpp.v201.model.messages.SetNetworkProfileRequest;
import eu.chargetime.ocpp.v201.model.messages.SetNetworkProfileResponse;
import eu.chargetime.ocpp.v201.model.messages.SetVariablesRequest;
import eu.chargetime.ocpp.v201.model.messages.SetVariablesResponse;
import eu.chargetime.ocpp.v201.model.messages.BootNotificationRequest;
import eu.chargetime.ocpp.v201.model.messages.BootNotificationResponse;
import eu.chargetime.ocpp.v201.model.messages.NotifyReportRequest;
import eu.chargetime.ocpp.v201.model.messages.NotifyReportResponse;

/** The OCPP 2.0.1 Provisioning block: actions GetBaseReport, GetReport, GetVariables, Reset, SetNetworkProfile, SetVariables, BootNotification, NotifyReport. */
public class ClientProvisioningFunction extends Function {
  private final ClientProvisioningEventHandler eventHandler;

  public ClientProvisioningFunction(ClientProvisioningEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("GetBaseReport", GetBaseReportRequest.class, GetBaseReportResponse.class);
    feature("GetReport", GetReportRequest.class, GetReportResponse.class);
    feature("GetVariables", GetVariablesRequest.class, GetVariablesResponse.class);
    feature("Reset", ResetRequest.class, ResetResponse.class);
    feature("SetNetworkProfile", SetNetworkProfileRequest.class, SetNetworkProfileResponse.class);
    feature("SetVariables", SetVariablesRequest.class, SetVariablesResponse.class);
    feature("BootNotification", BootNotificationRequest.class, BootNotificationResponse.class);
    feature("NotifyReport", NotifyReportRequest.class, NotifyReportResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof GetBaseReportRequest) {
      return eventHandler.handleGetBaseReportRequest((GetBaseReportRequest) request);
    }
    if (request instanceof GetReportRequest) {
      return eventHandler.handleGetReportRequest((GetReportRequest) request);
    }
    if (request instanceof GetVariablesRequest) {
      return eventHandler.handleGetVariablesRequest((GetVariablesRequest) request);
    }
    if (request instanceof ResetRequest) {
      return eventHandler.handleResetRequest((ResetRequest) request);
    }
    if (request instanceof SetNetworkProfileRequest) {
      return eventHandler.handleSetNetworkProfileRequest((SetNetworkProfileRequest) request);
    }
    if (request instanceof SetVariablesRequest) {
      return eventHandler.handleSetVariablesRequest((SetVariablesRequest) request);
    }
    return null;
  }
}
