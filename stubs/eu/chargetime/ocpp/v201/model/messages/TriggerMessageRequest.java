/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 TriggerMessage request (OCPP-J action "TriggerMessage"). */
public class TriggerMessageRequest implements Request {
  private MessageTriggerEnum requestedMessage;
  private EVSE evse;
  private transient String ocppMessageId;

  public TriggerMessageRequest() {}

  public TriggerMessageRequest(MessageTriggerEnum requestedMessage) {
    this.requestedMessage = requestedMessage;
  }

  public MessageTriggerEnum getRequestedMessage() {
    return requestedMessage;
  }

  public void setRequestedMessage(MessageTriggerEnum requestedMessage) {
    this.requestedMessage = requestedMessage;
  }

  public TriggerMessageRequest withRequestedMessage(MessageTriggerEnum requestedMessage) {
    this.requestedMessage = requestedMessage;
    return this;
  }

  public EVSE getEvse() {
    return evse;
  }

  public void setEvse(EVSE evse) {
    this.evse = evse;
  }

  public TriggerMessageRequest withEvse(EVSE evse) {
    this.evse = evse;
    return this;
  }

  @Override
  public boolean validate() {
    // Checks only for a non-null requestedMessage here; the library also validates an evse when
    // one is set.
    return requestedMessage != null;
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
    return "TriggerMessageRequest{" + "requestedMessage=" + requestedMessage + ", " + "evse=" + evse + "}";
  }
}
