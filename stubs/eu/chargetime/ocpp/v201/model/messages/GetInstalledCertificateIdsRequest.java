/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 GetInstalledCertificateIds request (OCPP-J action "GetInstalledCertificateIds"). */
public class GetInstalledCertificateIdsRequest implements Request {
  private GetCertificateIdUseEnum[] certificateType;
  private transient String ocppMessageId;

  public GetInstalledCertificateIdsRequest() {}

  public GetCertificateIdUseEnum[] getCertificateType() {
    return certificateType;
  }

  /**
   * Stores any array without checks, while the library setter throws PropertyConstraintException
   * for a value it finds invalid.
   */
  public void setCertificateType(GetCertificateIdUseEnum[] certificateType) {
    this.certificateType = certificateType;
  }

  public GetInstalledCertificateIdsRequest withCertificateType(GetCertificateIdUseEnum[] certificateType) {
    this.certificateType = certificateType;
    return this;
  }

  @Override
  public boolean validate() {
    return true;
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
    return "GetInstalledCertificateIdsRequest{" + "certificateType=" + Arrays.toString(certificateType) + "}";
  }
}
