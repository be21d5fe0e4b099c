/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 SetDisplayMessage request (OCPP-J action "SetDisplayMessage"). */
public class SetDisplayMessageRequest implements Request {
  private MessageInfo message;
  private transient String ocppMessageId;

  public SetDisplayMessageRequest() {}

  public SetDisplayMessageRequest(MessageInfo message) {
    this.message = message;
  }

  public MessageInfo getMessage() {
    return message;
  }

  public void setMessage(MessageInfo message) {
    this.message = message;
  }

  public SetDisplayMessageRequest withMessage(MessageInfo message) {
    this.message = message;
    return this;
  }

  /**
   * Only a null message fails here. The library also requires message.validate() to pass.
   */
  @Override
  public boolean validate() {
    return message != null;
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
    return "SetDisplayMessageRequest{" + "message=" + message + "}";
  }
}
