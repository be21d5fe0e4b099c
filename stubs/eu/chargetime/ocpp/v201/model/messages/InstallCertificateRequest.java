/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 InstallCertificate request (OCPP-J action "InstallCertificate"). */
public class InstallCertificateRequest implements Request {
  private InstallCertificateUseEnum certificateType;
  private String certificate;
  private transient String ocppMessageId;

  public InstallCertificateRequest() {}

  public InstallCertificateRequest(InstallCertificateUseEnum certificateType, String certificate) {
    this.certificateType = certificateType;
    this.certificate = certificate;
  }

  public InstallCertificateUseEnum getCertificateType() {
    return certificateType;
  }

  public void setCertificateType(InstallCertificateUseEnum certificateType) {
    this.certificateType = certificateType;
  }

  public InstallCertificateRequest withCertificateType(InstallCertificateUseEnum certificateType) {
    this.certificateType = certificateType;
    return this;
  }

  public String getCertificate() {
    return certificate;
  }

  public void setCertificate(String certificate) {
    this.certificate = certificate;
  }

  public InstallCertificateRequest withCertificate(String certificate) {
    this.certificate = certificate;
    return this;
  }

  @Override
  public boolean validate() {
    // Checks presence only, while the library class also rejects a certificate longer than 5500
    // characters.
    return certificateType != null && certificate != null;
  }

  @Override
  public boolean transactionRelated() {
    return false;
  }

  @Override
  public String getOcppMessageId() {
    return ocppMessageId;
  }

  @Override
  public void setOcppMessageId(String ocppMessageId) {
    this.ocppMessageId = ocppMessageId;
  }

  @Override
  public String toString() {
    return "InstallCertificateRequest{" + "certificateType=" + certificateType + ", " + "certificate=" + certificate + "}";
  }
}
