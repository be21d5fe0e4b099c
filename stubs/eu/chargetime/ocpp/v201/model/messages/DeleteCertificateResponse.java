/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 DeleteCertificate response (OCPP-J CALLRESULT payload). */
public class DeleteCertificateResponse extends Confirmation {
  private DeleteCertificateStatusEnum status;
  private StatusInfo statusInfo;

  public DeleteCertificateResponse() {}

  public DeleteCertificateResponse(DeleteCertificateStatusEnum status) {
    this.status = status;
  }

  public DeleteCertificateStatusEnum getStatus() {
    return status;
  }

  public void setStatus(DeleteCertificateStatusEnum status) {
    this.status = status;
  }

  public DeleteCertificateResponse withStatus(DeleteCertificateStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public DeleteCertificateResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * validate here only checks that status is set, while the library class also runs validate on
   * statusInfo when it is present.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "DeleteCertificateResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
