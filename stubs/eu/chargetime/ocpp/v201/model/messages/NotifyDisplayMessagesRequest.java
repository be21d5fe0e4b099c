/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 NotifyDisplayMessages request (OCPP-J action "NotifyDisplayMessages"). */
public class NotifyDisplayMessagesRequest implements Request {
  private Integer requestId;
  private MessageInfo[] messageInfo;
  private Boolean tbc;
  private CustomData customData;
  private transient String ocppMessageId;

  public NotifyDisplayMessagesRequest() {}

  public NotifyDisplayMessagesRequest(Integer requestId) {
    this.requestId = requestId;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public NotifyDisplayMessagesRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public MessageInfo[] getMessageInfo() {
    return messageInfo;
  }

  public void setMessageInfo(MessageInfo[] messageInfo) {
    this.messageInfo = messageInfo;
  }

  public NotifyDisplayMessagesRequest withMessageInfo(MessageInfo[] messageInfo) {
    this.messageInfo = messageInfo;
    return this;
  }

  public Boolean getTbc() {
    return tbc;
  }

  public void setTbc(Boolean tbc) {
    this.tbc = tbc;
  }

  public NotifyDisplayMessagesRequest withTbc(Boolean tbc) {
    this.tbc = tbc;
    return this;
  }

  public CustomData getCustomData() {
    return customData;
  }

  public void setCustomData(CustomData customData) {
    this.customData = customData;
  }

  public NotifyDisplayMessagesRequest withCustomData(CustomData customData) {
    this.customData = customData;
    return this;
  }

  @Override
  public boolean validate() {
    // Only requestId is checked, so an empty messageInfo array passes. The library class requires
    // a messageInfo array that is set to have at least one entry, and it validates each entry and
    // the customData.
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
    return "NotifyDisplayMessagesRequest{" + "requestId=" + requestId + ", " + "messageInfo=" + Arrays.toString(messageInfo) + ", " + "tbc=" + tbc + ", " + "customData=" + customData + "}";
  }
}
