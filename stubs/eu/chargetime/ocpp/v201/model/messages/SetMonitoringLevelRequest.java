/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 SetMonitoringLevel request (OCPP-J action "SetMonitoringLevel"). */
public class SetMonitoringLevelRequest implements Request {
  private Integer severity;
  private transient String ocppMessageId;

  public SetMonitoringLevelRequest() {}

  public SetMonitoringLevelRequest(Integer severity) {
    this.severity = severity;
  }

  public Integer getSeverity() {
    return severity;
  }

  /**
   * Stores null silently, whereas the library setter throws PropertyConstraintException for a null
   * severity.
   */
  public void setSeverity(Integer severity) {
    this.severity = severity;
  }

  public SetMonitoringLevelRequest withSeverity(Integer severity) {
    this.severity = severity;
    return this;
  }

  @Override
  public boolean validate() {
    return severity != null;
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
    return "SetMonitoringLevelRequest{" + "severity=" + severity + "}";
  }
}
