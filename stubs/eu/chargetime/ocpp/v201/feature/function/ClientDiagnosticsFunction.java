/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.ClearVariableMonitoringRequest;
import eu.chargetime.ocpp.v201.model.messages.ClearVariableMonitoringResponse;
import eu.chargetime.ocpp.v201.model.messages.CustomerInformationRequest;
import eu.chargetime.ocpp.v201.model.messages.CustomerInformationResponse;
import eu.chargetime.ocpp.v201.model.messages.GetLogRequest;
import eu.chargetime.ocpp.v201.model.messages.GetLogResponse;
import eu.chargetime.ocpp.v201.model.messages.GetMonitoringReportRequest;
import eu.chargetime.ocpp.v201.model.messages.GetMonitoringReportResponse;
import eu.chargetime.ocpp.v201.model.messages.SetMonitoringBaseRequest;
import eu.chargetime.ocpp.v201.model.messages.SetMonitoringBaseResponse;
import eu.chargetime.ocpp.v201.model.messages.SetMonitoringLevelRequest;
import eu.chargetime.ocpp.v201.model.messages.SetMonitoringLevelResponse;
import eu.chargetime.ocpp.v201.model.messages.SetVariableMonitoringRequest;
import eu.chargetime.ocpp.v201.model.messages.SetVariableMonitoringResponse;
import eu.chargetime.ocpp.v201.model.messages.LogStatusNotificationRequest;
import eu.chargetime.ocpp.v201.model.messages.LogStatusNotificationResponse;
import eu.chargetime.ocpp.v201.model.messages.NotifyCustomerInformationRequest;
import eu.chargetime.ocpp.v201.model.messages.NotifyCustomerInformationResponse;
import eu.chargetime.ocpp.v201.model.messages.NotifyEventRequest;
import eu.chargetime.ocpp.v201.model.messages.NotifyEventResponse;
import eu.chargetime.ocpp.v201.model.messages.NotifyMonitoringReportRequest;
import eu.chargetime.ocpp.v201.model.messages.NotifyMonitoringReportResponse;

/** The OCPP 2.0.1 Diagnostics block: actions ClearVariableMonitoring, CustomerInformation, GetLog, GetMonitoringReport, SetMonitoringBase, SetMonitoringLevel, SetVariableMonitoring, LogStatusNotification, NotifyCustomerInformation, NotifyEvent, NotifyMonitoringReport. */
public class ClientDiagnosticsFunction extends Function {
  private final ClientDiagnosticsEventHandler eventHandler;

  public ClientDiagnosticsFunction(ClientDiagnosticsEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("ClearVariableMonitoring", ClearVariableMonitoringRequest.class, ClearVariableMonitoringResponse.class);
    feature("CustomerInformation", CustomerInformationRequest.class, CustomerInformationResponse.class);
    feature("GetLog", GetLogRequest.class, GetLogResponse.class);
    feature("GetMonitoringReport", GetMonitoringReportRequest.class, GetMonitoringReportResponse.class);
    feature("SetMonitoringBase", SetMonitoringBaseRequest.class, SetMonitoringBaseResponse.class);
    feature("SetMonitoringLevel", SetMonitoringLevelRequest.class, SetMonitoringLevelResponse.class);
    feature("SetVariableMonitoring", SetVariableMonitoringRequest.class, SetVariableMonitoringResponse.class);
    feature("LogStatusNotification", LogStatusNotificationRequest.class, LogStatusNotificationResponse.class);
    feature("NotifyCustomerInformation", NotifyCustomerInformationRequest.class, NotifyCustomerInformationResponse.class);
    feature("NotifyEvent", NotifyEventRequest.class, NotifyEventResponse.class);
    feature("NotifyMonitoringReport", NotifyMonitoringReportRequest.class, NotifyMonitoringReportResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof ClearVariableMonitoringRequest) {
      return eventHandler.handleClearVariableMonitoringRequest((ClearVariableMonitoringRequest) request);
    }
    if (request instanceof CustomerInformationRequest) {
      return eventHandler.handleCustomerInformationRequest((CustomerInformationRequest) request);
    }
    if (request instanceof GetLogRequest) {
      return eventHandler.handleGetLogRequest((GetLogRequest) request);
    }
    if (request instanceof GetMonitoringReportRequest) {
      return eventHandler.handleGetMonitoringReportRequest((GetMonitoringReportRequest) request);
    }
    if (request instanceof SetMonitoringBaseRequest) {
      return eventHandler.handleSetMonitoringBaseRequest((SetMonitoringBaseRequest) request);
    }
    if (request instanceof SetMonitoringLevelRequest) {
      return eventHandler.handleSetMonitoringLevelRequest((SetMonitoringLevelRequest) request);
    }
    if (request instanceof SetVariableMonitoringRequest) {
      return eventHandler.handleSetVariableMonitoringRequest((SetVariableMonitoringRequest) request);
    }
    return null;
  }
}
