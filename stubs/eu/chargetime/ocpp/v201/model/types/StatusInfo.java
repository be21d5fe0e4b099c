/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 StatusInfoType; fields as in the specification's JSON schema. */
public class StatusInfo {
  private String reasonCode;
  private String additionalInfo;

  public StatusInfo() {}

  public StatusInfo(String reasonCode) {
    this.reasonCode = reasonCode;
  }

  public String getReasonCode() {
    return reasonCode;
  }

  public void setReasonCode(String reasonCode) {
    this.reasonCode = reasonCode;
  }

  public StatusInfo withReasonCode(String reasonCode) {
    this.reasonCode = reasonCode;
    return this;
  }

  public String getAdditionalInfo() {
    return additionalInfo;
  }

  public void setAdditionalInfo(String additionalInfo) {
    this.additionalInfo = additionalInfo;
  }

  public StatusInfo withAdditionalInfo(String additionalInfo) {
    this.additionalInfo = additionalInfo;
    return this;
  }

  @Override
  public String toString() {
    return "StatusInfo{" + "reasonCode=" + reasonCode + ", " + "additionalInfo=" + additionalInfo + "}";
  }
}
