/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 InstallCertificate response (OCPP-J CALLRESULT payload). */
public class InstallCertificateResponse extends Confirmation {
  private InstallCertificateStatusEnum status;
  private StatusInfo statusInfo;

  public InstallCertificateResponse() {}

  public InstallCertificateResponse(InstallCertificateStatusEnum status) {
    this.status = status;
  }

  public InstallCertificateStatusEnum getStatus() {
    return status;
  }

  public void setStatus(InstallCertificateStatusEnum status) {
    this.status = status;
  }

  public InstallCertificateResponse withStatus(InstallCertificateStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public InstallCertificateResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  @Override
  public boolean validate() {
    // Only status is checked, while the library class also validates a statusInfo that is set.
    return status != null;
  }

  @Override
  public String toString() {
    return "InstallCertificateResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
