/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.v201.model.messages.DeleteCertificateRequest;
import eu.chargetime.ocpp.v201.model.messages.DeleteCertificateResponse;
import eu.chargetime.ocpp.v201.model.messages.GetInstalledCertificateIdsRequest;
import eu.chargetime.ocpp.v201.model.messages.GetInstalledCertificateIdsResponse;

/** What the charging station does on the ISO15118CertificateManagement block's requests from the CSMS. */
public interface ClientISO15118CertificateManagementEventHandler {
  DeleteCertificateResponse handleDeleteCertificateRequest(DeleteCertificateRequest request);
  GetInstalledCertificateIdsResponse handleGetInstalledCertificateIdsRequest(GetInstalledCertificateIdsRequest request);
}
