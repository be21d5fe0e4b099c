/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 CertificateHashDataType; fields as in the specification's JSON schema. */
public class CertificateHashData {
  private HashAlgorithmEnum hashAlgorithm;
  private String issuerNameHash;
  private String issuerKeyHash;
  private String serialNumber;

  public CertificateHashData() {}

  public CertificateHashData(HashAlgorithmEnum hashAlgorithm, String issuerNameHash, String issuerKeyHash, String serialNumber) {
    this.hashAlgorithm = hashAlgorithm;
    this.issuerNameHash = issuerNameHash;
    this.issuerKeyHash = issuerKeyHash;
    this.serialNumber = serialNumber;
  }

  public HashAlgorithmEnum getHashAlgorithm() {
    return hashAlgorithm;
  }

  /**
   * Setters here store any value; the library's setters throw PropertyConstraintException for null
   * or for strings over the schema's maximum length.
   */
  public void setHashAlgorithm(HashAlgorithmEnum hashAlgorithm) {
    this.hashAlgorithm = hashAlgorithm;
  }

  public CertificateHashData withHashAlgorithm(HashAlgorithmEnum hashAlgorithm) {
    this.hashAlgorithm = hashAlgorithm;
    return this;
  }

  public String getIssuerNameHash() {
    return issuerNameHash;
  }

  public void setIssuerNameHash(String issuerNameHash) {
    this.issuerNameHash = issuerNameHash;
  }

  public CertificateHashData withIssuerNameHash(String issuerNameHash) {
    this.issuerNameHash = issuerNameHash;
    return this;
  }

  public String getIssuerKeyHash() {
    return issuerKeyHash;
  }

  public void setIssuerKeyHash(String issuerKeyHash) {
    this.issuerKeyHash = issuerKeyHash;
  }

  public CertificateHashData withIssuerKeyHash(String issuerKeyHash) {
    this.issuerKeyHash = issuerKeyHash;
    return this;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public CertificateHashData withSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
    return this;
  }

  @Override
  public String toString() {
    return "CertificateHashData{" + "hashAlgorithm=" + hashAlgorithm + ", " + "issuerNameHash=" + issuerNameHash + ", " + "issuerKeyHash=" + issuerKeyHash + ", " + "serialNumber=" + serialNumber + "}";
  }
}
