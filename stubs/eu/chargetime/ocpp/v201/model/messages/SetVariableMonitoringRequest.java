/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 SetVariableMonitoring request (OCPP-J action "SetVariableMonitoring"). */
public class SetVariableMonitoringRequest implements Request {
  private SetMonitoringData[] setMonitoringData;
  private transient String ocppMessageId;

  public SetVariableMonitoringRequest() {}

  public SetVariableMonitoringRequest(SetMonitoringData[] setMonitoringData) {
    this.setMonitoringData = setMonitoringData;
  }

  public SetMonitoringData[] getSetMonitoringData() {
    return setMonitoringData;
  }

  public void setSetMonitoringData(SetMonitoringData[] setMonitoringData) {
    this.setMonitoringData = setMonitoringData;
  }

  public SetVariableMonitoringRequest withSetMonitoringData(SetMonitoringData[] setMonitoringData) {
    this.setMonitoringData = setMonitoringData;
    return this;
  }

  /**
   * Any non-null array passes here, even when empty. The library requires at least one entry and
   * validates each one.
   */
  @Override
  public boolean validate() {
    return setMonitoringData != null;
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
    return "SetVariableMonitoringRequest{" + "setMonitoringData=" + Arrays.toString(setMonitoringData) + "}";
  }
}
