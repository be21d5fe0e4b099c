/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 SetVariableMonitoring response (OCPP-J CALLRESULT payload). */
public class SetVariableMonitoringResponse extends Confirmation {
  private SetMonitoringResult[] setMonitoringResult;

  public SetVariableMonitoringResponse() {}

  public SetVariableMonitoringResponse(SetMonitoringResult[] setMonitoringResult) {
    this.setMonitoringResult = setMonitoringResult;
  }

  public SetMonitoringResult[] getSetMonitoringResult() {
    return setMonitoringResult;
  }

  public void setSetMonitoringResult(SetMonitoringResult[] setMonitoringResult) {
    this.setMonitoringResult = setMonitoringResult;
  }

  public SetVariableMonitoringResponse withSetMonitoringResult(SetMonitoringResult[] setMonitoringResult) {
    this.setMonitoringResult = setMonitoringResult;
    return this;
  }

  /**
   * A non-null array passes even when empty, whereas the library requires at least one entry and
   * validates each.
   */
  @Override
  public boolean validate() {
    return setMonitoringResult != null;
  }

  @Override
  public String toString() {
    return "SetVariableMonitoringResponse{" + "setMonitoringResult=" + Arrays.toString(setMonitoringResult) + "}";
  }
}
