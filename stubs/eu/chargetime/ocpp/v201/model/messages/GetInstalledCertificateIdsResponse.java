/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 GetInstalledCertificateIds response (OCPP-J CALLRESULT payload). */
public class GetInstalledCertificateIdsResponse extends Confirmation {
  private GetInstalledCertificateStatusEnum status;
  private StatusInfo statusInfo;
  private CertificateHashDataChain[] certificateHashDataChain;

  public GetInstalledCertificateIdsResponse() {}

  public GetInstalledCertificateIdsResponse(GetInstalledCertificateStatusEnum status) {
    this.status = status;
  }

  public GetInstalledCertificateStatusEnum getStatus() {
    return status;
  }

  public void setStatus(GetInstalledCertificateStatusEnum status) {
    this.status = status;
  }

  public GetInstalledCertificateIdsResponse withStatus(GetInstalledCertificateStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public GetInstalledCertificateIdsResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  public CertificateHashDataChain[] getCertificateHashDataChain() {
    return certificateHashDataChain;
  }

  public void setCertificateHashDataChain(CertificateHashDataChain[] certificateHashDataChain) {
    this.certificateHashDataChain = certificateHashDataChain;
  }

  public GetInstalledCertificateIdsResponse withCertificateHashDataChain(CertificateHashDataChain[] certificateHashDataChain) {
    this.certificateHashDataChain = certificateHashDataChain;
    return this;
  }

  /**
   * Checks status only, while the library class also validates a present statusInfo and the
   * elements of a present certificateHashDataChain, so bad nested data passes this stub.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "GetInstalledCertificateIdsResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + ", " + "certificateHashDataChain=" + Arrays.toString(certificateHashDataChain) + "}";
  }
}
