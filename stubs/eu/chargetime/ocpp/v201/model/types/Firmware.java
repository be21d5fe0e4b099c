/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 FirmwareType; fields as in the specification's JSON schema. */
public class Firmware {
  private String location;
  private ZonedDateTime retrieveDateTime;
  private ZonedDateTime installDateTime;
  private String signingCertificate;
  private String signature;

  public Firmware() {}

  public Firmware(String location, ZonedDateTime retrieveDateTime) {
    this.location = location;
    this.retrieveDateTime = retrieveDateTime;
  }

  public String getLocation() {
    return location;
  }

  /**
   * Any value is stored here, null included. The library's setter throws
   * PropertyConstraintException when location is null or longer than the schema allows. The
   * library's withLocation goes through that setter, so it checks as well.
   */
  public void setLocation(String location) {
    this.location = location;
  }

  public Firmware withLocation(String location) {
    this.location = location;
    return this;
  }

  public ZonedDateTime getRetrieveDateTime() {
    return retrieveDateTime;
  }

  public void setRetrieveDateTime(ZonedDateTime retrieveDateTime) {
    this.retrieveDateTime = retrieveDateTime;
  }

  public Firmware withRetrieveDateTime(ZonedDateTime retrieveDateTime) {
    this.retrieveDateTime = retrieveDateTime;
    return this;
  }

  public ZonedDateTime getInstallDateTime() {
    return installDateTime;
  }

  public void setInstallDateTime(ZonedDateTime installDateTime) {
    this.installDateTime = installDateTime;
  }

  public Firmware withInstallDateTime(ZonedDateTime installDateTime) {
    this.installDateTime = installDateTime;
    return this;
  }

  public String getSigningCertificate() {
    return signingCertificate;
  }

  public void setSigningCertificate(String signingCertificate) {
    this.signingCertificate = signingCertificate;
  }

  public Firmware withSigningCertificate(String signingCertificate) {
    this.signingCertificate = signingCertificate;
    return this;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public Firmware withSignature(String signature) {
    this.signature = signature;
    return this;
  }

  @Override
  public String toString() {
    return "Firmware{" + "location=" + location + ", " + "retrieveDateTime=" + retrieveDateTime + ", " + "installDateTime=" + installDateTime + ", " + "signingCertificate=" + signingCertificate + ", " + "signature=" + signature + "}";
  }
}
