/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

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

/** What the charging station does on the Provisioning block's requests from the CSMS. */
public interface ClientProvisioningEventHandler {
  GetBaseReportResponse handleGetBaseReportRequest(GetBaseReportRequest request);
  GetReportResponse handleGetReportRequest(GetReportRequest request);
  GetVariablesResponse handleGetVariablesRequest(GetVariablesRequest request);
  ResetResponse handleResetRequest(ResetRequest request);
  SetNetworkProfileResponse handleSetNetworkProfileRequest(SetNetworkProfileRequest request);
  SetVariablesResponse handleSetVariablesRequest(SetVariablesRequest request);
}
