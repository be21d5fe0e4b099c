/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 SignCertificate request (OCPP-J action "SignCertificate"). */
public class SignCertificateRequest implements Request {
  private String csr;
  private CertificateSigningUseEnum certificateType;
  private transient String ocppMessageId;

  public SignCertificateRequest() {}

  public SignCertificateRequest(String csr) {
    this.csr = csr;
  }

  public String getCsr() {
    return csr;
  }

  public void setCsr(String csr) {
    this.csr = csr;
  }

  public SignCertificateRequest withCsr(String csr) {
    this.csr = csr;
    return this;
  }

  public CertificateSigningUseEnum getCertificateType() {
    return certificateType;
  }

  public void setCertificateType(CertificateSigningUseEnum certificateType) {
    this.certificateType = certificateType;
  }

  public SignCertificateRequest withCertificateType(CertificateSigningUseEnum certificateType) {
    this.certificateType = certificateType;
    return this;
  }

  /**
   * Only a null csr fails here. The library also rejects a csr longer than 5500 characters.
   */
  @Override
  public boolean validate() {
    return csr != null;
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
    return "SignCertificateRequest{" + "csr=" + csr + ", " + "certificateType=" + certificateType + "}";
  }
}
