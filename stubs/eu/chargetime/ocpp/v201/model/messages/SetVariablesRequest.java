/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 SetVariables request (OCPP-J action "SetVariables"). */
public class SetVariablesRequest implements Request {
  private SetVariableData[] setVariableData;
  private transient String ocppMessageId;

  public SetVariablesRequest() {}

  public SetVariablesRequest(SetVariableData[] setVariableData) {
    this.setVariableData = setVariableData;
  }

  public SetVariableData[] getSetVariableData() {
    return setVariableData;
  }

  public void setSetVariableData(SetVariableData[] setVariableData) {
    this.setVariableData = setVariableData;
  }

  public SetVariablesRequest withSetVariableData(SetVariableData[] setVariableData) {
    this.setVariableData = setVariableData;
    return this;
  }

  /**
   * Any non-null array passes here, while the library requires at least one entry and checks each
   * one's validate.
   */
  @Override
  public boolean validate() {
    return setVariableData != null;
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
    return "SetVariablesRequest{" + "setVariableData=" + Arrays.toString(setVariableData) + "}";
  }
}
