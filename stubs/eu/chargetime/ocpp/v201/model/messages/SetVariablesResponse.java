/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 SetVariables response (OCPP-J CALLRESULT payload). */
public class SetVariablesResponse extends Confirmation {
  private SetVariableResult[] setVariableResult;

  public SetVariablesResponse() {}

  public SetVariablesResponse(SetVariableResult[] setVariableResult) {
    this.setVariableResult = setVariableResult;
  }

  public SetVariableResult[] getSetVariableResult() {
    return setVariableResult;
  }

  public void setSetVariableResult(SetVariableResult[] setVariableResult) {
    this.setVariableResult = setVariableResult;
  }

  public SetVariablesResponse withSetVariableResult(SetVariableResult[] setVariableResult) {
    this.setVariableResult = setVariableResult;
    return this;
  }

  /**
   * Passes for any non-null array, whereas the library requires at least one entry and validates
   * each.
   */
  @Override
  public boolean validate() {
    return setVariableResult != null;
  }

  @Override
  public String toString() {
    return "SetVariablesResponse{" + "setVariableResult=" + Arrays.toString(setVariableResult) + "}";
  }
}
