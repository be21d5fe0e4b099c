/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 GetMonitoringReport request (OCPP-J action "GetMonitoringReport"). */
public class GetMonitoringReportRequest implements Request {
  private Integer requestId;
  private ComponentVariable[] componentVariable;
  private MonitoringCriterionEnum[] monitoringCriteria;
  private transient String ocppMessageId;

  public GetMonitoringReportRequest() {}

  public GetMonitoringReportRequest(Integer requestId) {
    this.requestId = requestId;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public GetMonitoringReportRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public ComponentVariable[] getComponentVariable() {
    return componentVariable;
  }

  public void setComponentVariable(ComponentVariable[] componentVariable) {
    this.componentVariable = componentVariable;
  }

  public GetMonitoringReportRequest withComponentVariable(ComponentVariable[] componentVariable) {
    this.componentVariable = componentVariable;
    return this;
  }

  public MonitoringCriterionEnum[] getMonitoringCriteria() {
    return monitoringCriteria;
  }

  public void setMonitoringCriteria(MonitoringCriterionEnum[] monitoringCriteria) {
    this.monitoringCriteria = monitoringCriteria;
  }

  public GetMonitoringReportRequest withMonitoringCriteria(MonitoringCriterionEnum[] monitoringCriteria) {
    this.monitoringCriteria = monitoringCriteria;
    return this;
  }

  /**
   * Checks only requestId, while the library class also validates a present componentVariable
   * array and monitoringCriteria array, and its setters throw PropertyConstraintException for
   * invalid values.
   */
  @Override
  public boolean validate() {
    return requestId != null;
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
    return "GetMonitoringReportRequest{" + "requestId=" + requestId + ", " + "componentVariable=" + Arrays.toString(componentVariable) + ", " + "monitoringCriteria=" + Arrays.toString(monitoringCriteria) + "}";
  }
}
