/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 ClearVariableMonitoring response (OCPP-J CALLRESULT payload). */
public class ClearVariableMonitoringResponse extends Confirmation {
  private ClearMonitoringResult[] clearMonitoringResult;

  public ClearVariableMonitoringResponse() {}

  public ClearVariableMonitoringResponse(ClearMonitoringResult[] clearMonitoringResult) {
    this.clearMonitoringResult = clearMonitoringResult;
  }

  public ClearMonitoringResult[] getClearMonitoringResult() {
    return clearMonitoringResult;
  }

  /**
   * The stub's setter accepts null or an empty array, while the library's setter throws
   * PropertyConstraintException on such values.
   */
  public void setClearMonitoringResult(ClearMonitoringResult[] clearMonitoringResult) {
    this.clearMonitoringResult = clearMonitoringResult;
  }

  public ClearVariableMonitoringResponse withClearMonitoringResult(ClearMonitoringResult[] clearMonitoringResult) {
    this.clearMonitoringResult = clearMonitoringResult;
    return this;
  }

  /**
   * The stub checks only for null, whereas the library also requires at least one entry and
   * requires each entry to pass its own validate.
   */
  @Override
  public boolean validate() {
    return clearMonitoringResult != null;
  }

  @Override
  public String toString() {
    return "ClearVariableMonitoringResponse{" + "clearMonitoringResult=" + Arrays.toString(clearMonitoringResult) + "}";
  }
}
