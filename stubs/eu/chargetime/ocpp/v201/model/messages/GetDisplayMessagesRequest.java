/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 GetDisplayMessages request (OCPP-J action "GetDisplayMessages"). */
public class GetDisplayMessagesRequest implements Request {
  private Integer requestId;
  private Integer[] id;
  private MessagePriorityEnum priority;
  private MessageStateEnum state;
  private transient String ocppMessageId;

  public GetDisplayMessagesRequest() {}

  public GetDisplayMessagesRequest(Integer requestId) {
    this.requestId = requestId;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public GetDisplayMessagesRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public Integer[] getId() {
    return id;
  }

  /**
   * Stores any array without checks, null included, while the library setter throws
   * PropertyConstraintException for a value it finds invalid.
   */
  public void setId(Integer[] id) {
    this.id = id;
  }

  public GetDisplayMessagesRequest withId(Integer[] id) {
    this.id = id;
    return this;
  }

  public MessagePriorityEnum getPriority() {
    return priority;
  }

  public void setPriority(MessagePriorityEnum priority) {
    this.priority = priority;
  }

  public GetDisplayMessagesRequest withPriority(MessagePriorityEnum priority) {
    this.priority = priority;
    return this;
  }

  public MessageStateEnum getState() {
    return state;
  }

  public void setState(MessageStateEnum state) {
    this.state = state;
  }

  public GetDisplayMessagesRequest withState(MessageStateEnum state) {
    this.state = state;
    return this;
  }

  /**
   * Checks only requestId, while the library class also checks the optional fields that are set.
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
    return "GetDisplayMessagesRequest{" + "requestId=" + requestId + ", " + "id=" + Arrays.toString(id) + ", " + "priority=" + priority + ", " + "state=" + state + "}";
  }
}
