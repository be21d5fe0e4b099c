/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 SignedMeterValueType; fields as in the specification's JSON schema. */
public class SignedMeterValue {
  private String signedMeterData;
  private String signingMethod;
  private String encodingMethod;
  private String publicKey;

  public SignedMeterValue() {}

  public SignedMeterValue(String signedMeterData, String signingMethod, String encodingMethod, String publicKey) {
    this.signedMeterData = signedMeterData;
    this.signingMethod = signingMethod;
    this.encodingMethod = encodingMethod;
    this.publicKey = publicKey;
  }

  public String getSignedMeterData() {
    return signedMeterData;
  }

  /**
   * Any string is stored here, null or over-long included, while the library's setter throws
   * PropertyConstraintException when the schema's limits are broken.
   */
  public void setSignedMeterData(String signedMeterData) {
    this.signedMeterData = signedMeterData;
  }

  public SignedMeterValue withSignedMeterData(String signedMeterData) {
    this.signedMeterData = signedMeterData;
    return this;
  }

  public String getSigningMethod() {
    return signingMethod;
  }

  public void setSigningMethod(String signingMethod) {
    this.signingMethod = signingMethod;
  }

  public SignedMeterValue withSigningMethod(String signingMethod) {
    this.signingMethod = signingMethod;
    return this;
  }

  public String getEncodingMethod() {
    return encodingMethod;
  }

  public void setEncodingMethod(String encodingMethod) {
    this.encodingMethod = encodingMethod;
  }

  public SignedMeterValue withEncodingMethod(String encodingMethod) {
    this.encodingMethod = encodingMethod;
    return this;
  }

  public String getPublicKey() {
    return publicKey;
  }

  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }

  public SignedMeterValue withPublicKey(String publicKey) {
    this.publicKey = publicKey;
    return this;
  }

  @Override
  public String toString() {
    return "SignedMeterValue{" + "signedMeterData=" + signedMeterData + ", " + "signingMethod=" + signingMethod + ", " + "encodingMethod=" + encodingMethod + ", " + "publicKey=" + publicKey + "}";
  }
}
