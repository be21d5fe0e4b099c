/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 CertificateSigned request (OCPP-J action "CertificateSigned"). */
public class CertificateSignedRequest implements Request {
  private String certificateChain;
  private CertificateSigningUseEnum certificateType;
  private transient String ocppMessageId;

  public CertificateSignedRequest() {}

  public CertificateSignedRequest(String certificateChain) {
    this.certificateChain = certificateChain;
  }

  public String getCertificateChain() {
    return certificateChain;
  }

  /**
   * The stub's setter accepts any value, null included, while the library's setter throws
   * PropertyConstraintException on an invalid certificateChain.
   */
  public void setCertificateChain(String certificateChain) {
    this.certificateChain = certificateChain;
  }

  public CertificateSignedRequest withCertificateChain(String certificateChain) {
    this.certificateChain = certificateChain;
    return this;
  }

  public CertificateSigningUseEnum getCertificateType() {
    return certificateType;
  }

  public void setCertificateType(CertificateSigningUseEnum certificateType) {
    this.certificateType = certificateType;
  }

  public CertificateSignedRequest withCertificateType(CertificateSigningUseEnum certificateType) {
    this.certificateType = certificateType;
    return this;
  }

  /**
   * The stub checks only for null, whereas the library also rejects a certificateChain longer than
   * 10000 characters.
   */
  @Override
  public boolean validate() {
    return certificateChain != null;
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
    return "CertificateSignedRequest{" + "certificateChain=" + certificateChain + ", " + "certificateType=" + certificateType + "}";
  }
}
