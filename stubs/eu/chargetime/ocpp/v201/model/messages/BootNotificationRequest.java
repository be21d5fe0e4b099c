/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 BootNotification request (OCPP-J action "BootNotification"). */
public class BootNotificationRequest implements Request {
  private ChargingStation chargingStation;
  private BootReasonEnum reason;
  private transient String ocppMessageId;

  public BootNotificationRequest() {}

  public BootNotificationRequest(ChargingStation chargingStation, BootReasonEnum reason) {
    this.chargingStation = chargingStation;
    this.reason = reason;
  }

  public ChargingStation getChargingStation() {
    return chargingStation;
  }

  public void setChargingStation(ChargingStation chargingStation) {
    this.chargingStation = chargingStation;
  }

  public BootNotificationRequest withChargingStation(ChargingStation chargingStation) {
    this.chargingStation = chargingStation;
    return this;
  }

  public BootReasonEnum getReason() {
    return reason;
  }

  public void setReason(BootReasonEnum reason) {
    this.reason = reason;
  }

  public BootNotificationRequest withReason(BootReasonEnum reason) {
    this.reason = reason;
    return this;
  }

  @Override
  public boolean validate() {
    // Checks the two fields only for null, while the library's version also calls validate on the
    // nested ChargingStation, so a request can pass here and fail there.
    return chargingStation != null && reason != null;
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
    return "BootNotificationRequest{" + "chargingStation=" + chargingStation + ", " + "reason=" + reason + "}";
  }
}
