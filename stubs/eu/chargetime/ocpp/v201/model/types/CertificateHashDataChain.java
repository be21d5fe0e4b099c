/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 CertificateHashDataChainType; fields as in the specification's JSON schema. */
public class CertificateHashDataChain {
  private CertificateHashData certificateHashData;
  private GetCertificateIdUseEnum certificateType;
  private CertificateHashData[] childCertificateHashData;

  public CertificateHashDataChain() {}

  public CertificateHashDataChain(CertificateHashData certificateHashData, GetCertificateIdUseEnum certificateType) {
    this.certificateHashData = certificateHashData;
    this.certificateType = certificateType;
  }

  public CertificateHashData getCertificateHashData() {
    return certificateHashData;
  }

  public void setCertificateHashData(CertificateHashData certificateHashData) {
    this.certificateHashData = certificateHashData;
  }

  public CertificateHashDataChain withCertificateHashData(CertificateHashData certificateHashData) {
    this.certificateHashData = certificateHashData;
    return this;
  }

  public GetCertificateIdUseEnum getCertificateType() {
    return certificateType;
  }

  public void setCertificateType(GetCertificateIdUseEnum certificateType) {
    this.certificateType = certificateType;
  }

  public CertificateHashDataChain withCertificateType(GetCertificateIdUseEnum certificateType) {
    this.certificateType = certificateType;
    return this;
  }

  public CertificateHashData[] getChildCertificateHashData() {
    return childCertificateHashData;
  }

  /**
   * Stores the array as given, null or empty included; the library's setter throws
   * PropertyConstraintException for an array that breaks the schema's item count or holds an
   * invalid element.
   */
  public void setChildCertificateHashData(CertificateHashData[] childCertificateHashData) {
    this.childCertificateHashData = childCertificateHashData;
  }

  public CertificateHashDataChain withChildCertificateHashData(CertificateHashData[] childCertificateHashData) {
    this.childCertificateHashData = childCertificateHashData;
    return this;
  }

  @Override
  public String toString() {
    return "CertificateHashDataChain{" + "certificateHashData=" + certificateHashData + ", " + "certificateType=" + certificateType + ", " + "childCertificateHashData=" + Arrays.toString(childCertificateHashData) + "}";
  }
}
