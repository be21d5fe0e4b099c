/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 GetVariables response (OCPP-J CALLRESULT payload). */
public class GetVariablesResponse extends Confirmation {
  private GetVariableResult[] getVariableResult;

  public GetVariablesResponse() {}

  public GetVariablesResponse(GetVariableResult[] getVariableResult) {
    this.getVariableResult = getVariableResult;
  }

  public GetVariableResult[] getGetVariableResult() {
    return getVariableResult;
  }

  public void setGetVariableResult(GetVariableResult[] getVariableResult) {
    this.getVariableResult = getVariableResult;
  }

  public GetVariablesResponse withGetVariableResult(GetVariableResult[] getVariableResult) {
    this.getVariableResult = getVariableResult;
    return this;
  }

  @Override
  public boolean validate() {
    // Accepts an empty array with unchecked entries, unlike the library class, which needs at
    // least one valid entry.
    return getVariableResult != null;
  }

  @Override
  public String toString() {
    return "GetVariablesResponse{" + "getVariableResult=" + Arrays.toString(getVariableResult) + "}";
  }
}
