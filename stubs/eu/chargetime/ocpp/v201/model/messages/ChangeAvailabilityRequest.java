/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 ChangeAvailability request (OCPP-J action "ChangeAvailability"). */
public class ChangeAvailabilityRequest implements Request {
  private OperationalStatusEnum operationalStatus;
  private EVSE evse;
  private transient String ocppMessageId;

  public ChangeAvailabilityRequest() {}

  public ChangeAvailabilityRequest(OperationalStatusEnum operationalStatus) {
    this.operationalStatus = operationalStatus;
  }

  public OperationalStatusEnum getOperationalStatus() {
    return operationalStatus;
  }

  /**
   * The stub's setter stores null freely, while the library's setter throws
   * PropertyConstraintException on a null operationalStatus.
   */
  public void setOperationalStatus(OperationalStatusEnum operationalStatus) {
    this.operationalStatus = operationalStatus;
  }

  public ChangeAvailabilityRequest withOperationalStatus(OperationalStatusEnum operationalStatus) {
    this.operationalStatus = operationalStatus;
    return this;
  }

  public EVSE getEvse() {
    return evse;
  }

  public void setEvse(EVSE evse) {
    this.evse = evse;
  }

  public ChangeAvailabilityRequest withEvse(EVSE evse) {
    this.evse = evse;
    return this;
  }

  /**
   * The stub checks only operationalStatus, whereas the library also fails validation when a
   * non-null evse does not pass its own validate.
   */
  @Override
  public boolean validate() {
    return operationalStatus != null;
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
    return "ChangeAvailabilityRequest{" + "operationalStatus=" + operationalStatus + ", " + "evse=" + evse + "}";
  }
}
