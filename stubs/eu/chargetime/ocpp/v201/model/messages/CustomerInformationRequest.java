/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 CustomerInformation request (OCPP-J action "CustomerInformation"). */
public class CustomerInformationRequest implements Request {
  private Integer requestId;
  private Boolean report;
  private Boolean clear;
  private CertificateHashData customerCertificate;
  private IdToken idToken;
  private String customerIdentifier;
  private transient String ocppMessageId;

  public CustomerInformationRequest() {}

  public CustomerInformationRequest(Integer requestId, Boolean report, Boolean clear) {
    this.requestId = requestId;
    this.report = report;
    this.clear = clear;
  }

  public Integer getRequestId() {
    return requestId;
  }

  /**
   * The stub's setters store null freely, while the library's setters throw
   * PropertyConstraintException on null for the three required fields.
   */
  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public CustomerInformationRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public Boolean getReport() {
    return report;
  }

  public void setReport(Boolean report) {
    this.report = report;
  }

  public CustomerInformationRequest withReport(Boolean report) {
    this.report = report;
    return this;
  }

  public Boolean getClear() {
    return clear;
  }

  public void setClear(Boolean clear) {
    this.clear = clear;
  }

  public CustomerInformationRequest withClear(Boolean clear) {
    this.clear = clear;
    return this;
  }

  public CertificateHashData getCustomerCertificate() {
    return customerCertificate;
  }

  public void setCustomerCertificate(CertificateHashData customerCertificate) {
    this.customerCertificate = customerCertificate;
  }

  public CustomerInformationRequest withCustomerCertificate(CertificateHashData customerCertificate) {
    this.customerCertificate = customerCertificate;
    return this;
  }

  public IdToken getIdToken() {
    return idToken;
  }

  public void setIdToken(IdToken idToken) {
    this.idToken = idToken;
  }

  public CustomerInformationRequest withIdToken(IdToken idToken) {
    this.idToken = idToken;
    return this;
  }

  public String getCustomerIdentifier() {
    return customerIdentifier;
  }

  public void setCustomerIdentifier(String customerIdentifier) {
    this.customerIdentifier = customerIdentifier;
  }

  public CustomerInformationRequest withCustomerIdentifier(String customerIdentifier) {
    this.customerIdentifier = customerIdentifier;
    return this;
  }

  /**
   * The stub checks only the three required fields for null, whereas the library also validates a
   * non-null customerCertificate and idToken and rejects a customerIdentifier longer than 64
   * characters.
   */
  @Override
  public boolean validate() {
    return requestId != null && report != null && clear != null;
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
    return "CustomerInformationRequest{" + "requestId=" + requestId + ", " + "report=" + report + ", " + "clear=" + clear + ", " + "customerCertificate=" + customerCertificate + ", " + "idToken=" + idToken + ", " + "customerIdentifier=" + customerIdentifier + "}";
  }
}
