/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 DeleteCertificate request (OCPP-J action "DeleteCertificate"). */
public class DeleteCertificateRequest implements Request {
  private CertificateHashData certificateHashData;
  private transient String ocppMessageId;

  public DeleteCertificateRequest() {}

  public DeleteCertificateRequest(CertificateHashData certificateHashData) {
    this.certificateHashData = certificateHashData;
  }

  public CertificateHashData getCertificateHashData() {
    return certificateHashData;
  }

  /**
   * The stub's setter stores null, while the library's setter throws PropertyConstraintException
   * on an invalid certificateHashData.
   */
  public void setCertificateHashData(CertificateHashData certificateHashData) {
    this.certificateHashData = certificateHashData;
  }

  public DeleteCertificateRequest withCertificateHashData(CertificateHashData certificateHashData) {
    this.certificateHashData = certificateHashData;
    return this;
  }

  /**
   * The stub checks only for null, whereas the library also requires certificateHashData to pass
   * its own validate.
   */
  @Override
  public boolean validate() {
    return certificateHashData != null;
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
    return "DeleteCertificateRequest{" + "certificateHashData=" + certificateHashData + "}";
  }
}
