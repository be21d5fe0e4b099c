/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.DeleteCertificateRequest;
import eu.chargetime.ocpp.v201.model.messages.DeleteCertificateResponse;
import eu.chargetime.ocpp.v201.model.messages.GetInstalledCertificateIdsRequest;
import eu.chargetime.ocpp.v201.model.messages.GetInstalledCertificateIdsResponse;

/** The OCPP 2.0.1 ISO15118CertificateManagement block: actions DeleteCertificate, GetInstalledCertificateIds. */
public class ClientISO15118CertificateManagementFunction extends Function {
  private final ClientISO15118CertificateManagementEventHandler eventHandler;

  public ClientISO15118CertificateManagementFunction(ClientISO15118CertificateManagementEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("DeleteCertificate", DeleteCertificateRequest.class, DeleteCertificateResponse.class);
    feature("GetInstalledCertificateIds", GetInstalledCertificateIdsRequest.class, GetInstalledCertificateIdsResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof DeleteCertificateRequest) {
      return eventHandler.handleDeleteCertificateRequest((DeleteCertificateRequest) request);
    }
    if (request instanceof GetInstalledCertificateIdsRequest) {
      return eventHandler.handleGetInstalledCertificateIdsRequest((GetInstalledCertificateIdsRequest) request);
    }
    return null;
  }
}
