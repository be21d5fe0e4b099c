/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 GetLocalListVersion response (OCPP-J CALLRESULT payload). */
public class GetLocalListVersionResponse extends Confirmation {
  private Integer versionNumber;

  public GetLocalListVersionResponse() {}

  public GetLocalListVersionResponse(Integer versionNumber) {
    this.versionNumber = versionNumber;
  }

  public Integer getVersionNumber() {
    return versionNumber;
  }

  /**
   * Accepts null, while the library setter throws PropertyConstraintException for a null
   * versionNumber.
   */
  public void setVersionNumber(Integer versionNumber) {
    this.versionNumber = versionNumber;
  }

  public GetLocalListVersionResponse withVersionNumber(Integer versionNumber) {
    this.versionNumber = versionNumber;
    return this;
  }

  @Override
  public boolean validate() {
    return versionNumber != null;
  }

  @Override
  public String toString() {
    return "GetLocalListVersionResponse{" + "versionNumber=" + versionNumber + "}";
  }
}
