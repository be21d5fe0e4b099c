/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.v201.model.messages.CertificateSignedRequest;
import eu.chargetime.ocpp.v201.model.messages.CertificateSignedResponse;
import eu.chargetime.ocpp.v201.model.messages.InstallCertificateRequest;
import eu.chargetime.ocpp.v201.model.messages.InstallCertificateResponse;

/** What the charging station does on the Security block's requests from the CSMS. */
public interface ClientSecurityEventHandler {
  CertificateSignedResponse handleCertificateSignedRequest(CertificateSignedRequest request);
  InstallCertificateResponse handleInstallCertificateRequest(InstallCertificateRequest request);
}
