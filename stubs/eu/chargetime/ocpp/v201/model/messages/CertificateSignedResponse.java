/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 CertificateSigned response (OCPP-J CALLRESULT payload). */
public class CertificateSignedResponse extends Confirmation {
  private CertificateSignedStatusEnum status;
  private StatusInfo statusInfo;

  public CertificateSignedResponse() {}

  public CertificateSignedResponse(CertificateSignedStatusEnum status) {
    this.status = status;
  }

  public CertificateSignedStatusEnum getStatus() {
    return status;
  }

  /**
   * The stub's setter stores any status, null included, where the library's setter throws
   * PropertyConstraintException on null.
   */
  public void setStatus(CertificateSignedStatusEnum status) {
    this.status = status;
  }

  public CertificateSignedResponse withStatus(CertificateSignedStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public CertificateSignedResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * The stub checks only status, whereas the library's validate also fails on a non-null
   * statusInfo that does not validate.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "CertificateSignedResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
