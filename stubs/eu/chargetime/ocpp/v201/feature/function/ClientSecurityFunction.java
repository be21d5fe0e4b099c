/* Stand-in for the OCPP 2.0.1 functional blocks of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.feature.function;

import eu.chargetime.ocpp.model.Confirmation;
import eu.chargetime.ocpp.model.Request;
import eu.chargetime.ocpp.v201.model.messages.CertificateSignedRequest;
import eu.chargetime.ocpp.v201.model.messages.CertificateSignedResponse;
import eu.chargetime.ocpp.v201.model.messages.InstallCertificateRequest;
import eu.chargetime.ocpp.v201.model.messages.InstallCertificateResponse;
import eu.chargetime.ocpp.v201.model.messages.SecurityEventNotificationRequest;
import eu.chargetime.ocpp.v201.model.messages.SecurityEventNotificationResponse;
import eu.chargetime.ocpp.v201.model.messages.SignCertificateRequest;
import eu.chargetime.ocpp.v201.model.messages.SignCertificateResponse;

/** The OCPP 2.0.1 Security block: actions CertificateSigned, InstallCertificate, SecurityEventNotification, SignCertificate. */
public class ClientSecurityFunction extends Function {
  private final ClientSecurityEventHandler eventHandler;

  public ClientSecurityFunction(ClientSecurityEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    feature("CertificateSigned", CertificateSignedRequest.class, CertificateSignedResponse.class);
    feature("InstallCertificate", InstallCertificateRequest.class, InstallCertificateResponse.class);
    feature("SecurityEventNotification", SecurityEventNotificationRequest.class, SecurityEventNotificationResponse.class);
    feature("SignCertificate", SignCertificateRequest.class, SignCertificateResponse.class);
  }

  @Override
  protected Confirmation handle(Request request) {
    if (request instanceof CertificateSignedRequest) {
      return eventHandler.handleCertificateSignedRequest((CertificateSignedRequest) request);
    }
    if (request instanceof InstallCertificateRequest) {
      return eventHandler.handleInstallCertificateRequest((InstallCertificateRequest) request);
    }
    return null;
  }
}
