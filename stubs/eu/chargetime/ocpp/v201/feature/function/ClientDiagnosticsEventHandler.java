/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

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

/** What the charging station does on the Diagnostics block's requests from the CSMS. */
public interface ClientDiagnosticsEventHandler {
  ClearVariableMonitoringResponse handleClearVariableMonitoringRequest(ClearVariableMonitoringRequest request);
  CustomerInformationResponse handleCustomerInformationRequest(CustomerInformationRequest request);
  GetLogResponse handleGetLogRequest(GetLogRequest request);
  GetMonitoringReportResponse handleGetMonitoringReportRequest(GetMonitoringReportRequest request);
  SetMonitoringBaseResponse handleSetMonitoringBaseRequest(SetMonitoringBaseRequest request);
  SetMonitoringLevelResponse handleSetMonitoringLevelRequest(SetMonitoringLevelRequest request);
  SetVariableMonitoringResponse handleSetVariableMonitoringRequest(SetVariableMonitoringRequest request);
}
