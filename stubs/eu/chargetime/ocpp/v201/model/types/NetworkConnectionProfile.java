/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 NetworkConnectionProfileType; fields as in the specification's JSON schema. */
public class NetworkConnectionProfile {
  private OCPPVersionEnum ocppVersion;
  private OCPPTransportEnum ocppTransport;
  private String ocppCsmsUrl;
  private Integer messageTimeout;
  private Integer securityProfile;
  private OCPPInterfaceEnum ocppInterface;

  public NetworkConnectionProfile() {}

  public NetworkConnectionProfile(OCPPVersionEnum ocppVersion, OCPPTransportEnum ocppTransport, String ocppCsmsUrl, Integer messageTimeout, Integer securityProfile, OCPPInterfaceEnum ocppInterface) {
    this.ocppVersion = ocppVersion;
    this.ocppTransport = ocppTransport;
    this.ocppCsmsUrl = ocppCsmsUrl;
    this.messageTimeout = messageTimeout;
    this.securityProfile = securityProfile;
    this.ocppInterface = ocppInterface;
  }

  public OCPPVersionEnum getOcppVersion() {
    return ocppVersion;
  }

  public void setOcppVersion(OCPPVersionEnum ocppVersion) {
    this.ocppVersion = ocppVersion;
  }

  public NetworkConnectionProfile withOcppVersion(OCPPVersionEnum ocppVersion) {
    this.ocppVersion = ocppVersion;
    return this;
  }

  public OCPPTransportEnum getOcppTransport() {
    return ocppTransport;
  }

  public void setOcppTransport(OCPPTransportEnum ocppTransport) {
    this.ocppTransport = ocppTransport;
  }

  public NetworkConnectionProfile withOcppTransport(OCPPTransportEnum ocppTransport) {
    this.ocppTransport = ocppTransport;
    return this;
  }

  public String getOcppCsmsUrl() {
    return ocppCsmsUrl;
  }

  /**
   * Any string is stored here. The library's setter throws PropertyConstraintException for a null
   * ocppCsmsUrl or one longer than the schema allows.
   */
  public void setOcppCsmsUrl(String ocppCsmsUrl) {
    this.ocppCsmsUrl = ocppCsmsUrl;
  }

  public NetworkConnectionProfile withOcppCsmsUrl(String ocppCsmsUrl) {
    this.ocppCsmsUrl = ocppCsmsUrl;
    return this;
  }

  public Integer getMessageTimeout() {
    return messageTimeout;
  }

  public void setMessageTimeout(Integer messageTimeout) {
    this.messageTimeout = messageTimeout;
  }

  public NetworkConnectionProfile withMessageTimeout(Integer messageTimeout) {
    this.messageTimeout = messageTimeout;
    return this;
  }

  public Integer getSecurityProfile() {
    return securityProfile;
  }

  /**
   * Null is accepted here. The library's setter rejects a null securityProfile, which the schema
   * requires, with PropertyConstraintException.
   */
  public void setSecurityProfile(Integer securityProfile) {
    this.securityProfile = securityProfile;
  }

  public NetworkConnectionProfile withSecurityProfile(Integer securityProfile) {
    this.securityProfile = securityProfile;
    return this;
  }

  public OCPPInterfaceEnum getOcppInterface() {
    return ocppInterface;
  }

  public void setOcppInterface(OCPPInterfaceEnum ocppInterface) {
    this.ocppInterface = ocppInterface;
  }

  public NetworkConnectionProfile withOcppInterface(OCPPInterfaceEnum ocppInterface) {
    this.ocppInterface = ocppInterface;
    return this;
  }

  @Override
  public String toString() {
    return "NetworkConnectionProfile{" + "ocppVersion=" + ocppVersion + ", " + "ocppTransport=" + ocppTransport + ", " + "ocppCsmsUrl=" + ocppCsmsUrl + ", " + "messageTimeout=" + messageTimeout + ", " + "securityProfile=" + securityProfile + ", " + "ocppInterface=" + ocppInterface + "}";
  }
}
