/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 GetReport request (OCPP-J action "GetReport"). */
public class GetReportRequest implements Request {
  private Integer requestId;
  private ComponentVariable[] componentVariable;
  private ComponentCriterionEnum[] componentCriteria;
  private transient String ocppMessageId;

  public GetReportRequest() {}

  public GetReportRequest(Integer requestId) {
    this.requestId = requestId;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    // This stub stores null here as well, while the library setter throws a
    // PropertyConstraintException for an invalid requestId.
    this.requestId = requestId;
  }

  public GetReportRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public ComponentVariable[] getComponentVariable() {
    return componentVariable;
  }

  public void setComponentVariable(ComponentVariable[] componentVariable) {
    this.componentVariable = componentVariable;
  }

  public GetReportRequest withComponentVariable(ComponentVariable[] componentVariable) {
    this.componentVariable = componentVariable;
    return this;
  }

  public ComponentCriterionEnum[] getComponentCriteria() {
    return componentCriteria;
  }

  public void setComponentCriteria(ComponentCriterionEnum[] componentCriteria) {
    this.componentCriteria = componentCriteria;
  }

  public GetReportRequest withComponentCriteria(ComponentCriterionEnum[] componentCriteria) {
    this.componentCriteria = componentCriteria;
    return this;
  }

  @Override
  public boolean validate() {
    // Only checks that requestId is set, so any componentVariable array passes, including an empty
    // one. The library class also requires such an array to have at least one entry and validates
    // each entry.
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
    return "GetReportRequest{" + "requestId=" + requestId + ", " + "componentVariable=" + Arrays.toString(componentVariable) + ", " + "componentCriteria=" + Arrays.toString(componentCriteria) + "}";
  }
}
