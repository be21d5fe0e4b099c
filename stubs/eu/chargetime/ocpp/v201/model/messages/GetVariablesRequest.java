/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 GetVariables request (OCPP-J action "GetVariables"). */
public class GetVariablesRequest implements Request {
  private GetVariableData[] getVariableData;
  private transient String ocppMessageId;

  public GetVariablesRequest() {}

  public GetVariablesRequest(GetVariableData[] getVariableData) {
    this.getVariableData = getVariableData;
  }

  public GetVariableData[] getGetVariableData() {
    return getVariableData;
  }

  public void setGetVariableData(GetVariableData[] getVariableData) {
    this.getVariableData = getVariableData;
  }

  public GetVariablesRequest withGetVariableData(GetVariableData[] getVariableData) {
    this.getVariableData = getVariableData;
    return this;
  }

  @Override
  public boolean validate() {
    // Accepts an empty array and never checks its entries, while the library class requires at
    // least one entry and validates each one.
    return getVariableData != null;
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
    return "GetVariablesRequest{" + "getVariableData=" + Arrays.toString(getVariableData) + "}";
  }
}
