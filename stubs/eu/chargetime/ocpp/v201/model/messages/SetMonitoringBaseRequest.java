/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 SetMonitoringBase request (OCPP-J action "SetMonitoringBase"). */
public class SetMonitoringBaseRequest implements Request {
  private MonitoringBaseEnum monitoringBase;
  private transient String ocppMessageId;

  public SetMonitoringBaseRequest() {}

  public SetMonitoringBaseRequest(MonitoringBaseEnum monitoringBase) {
    this.monitoringBase = monitoringBase;
  }

  public MonitoringBaseEnum getMonitoringBase() {
    return monitoringBase;
  }

  /**
   * Accepts null here, whereas the library setter throws PropertyConstraintException when
   * monitoringBase is null.
   */
  public void setMonitoringBase(MonitoringBaseEnum monitoringBase) {
    this.monitoringBase = monitoringBase;
  }

  public SetMonitoringBaseRequest withMonitoringBase(MonitoringBaseEnum monitoringBase) {
    this.monitoringBase = monitoringBase;
    return this;
  }

  @Override
  public boolean validate() {
    return monitoringBase != null;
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
    return "SetMonitoringBaseRequest{" + "monitoringBase=" + monitoringBase + "}";
  }
}
