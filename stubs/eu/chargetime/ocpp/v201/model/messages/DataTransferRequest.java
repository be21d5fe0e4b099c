/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 DataTransfer request (OCPP-J action "DataTransfer"). */
public class DataTransferRequest implements Request {
  private String vendorId;
  private String messageId;
  private Object data;
  private transient String ocppMessageId;

  public DataTransferRequest() {}

  public DataTransferRequest(String vendorId) {
    this.vendorId = vendorId;
  }

  public String getVendorId() {
    return vendorId;
  }

  /**
   * The stub's setter stores any string, null included, while the library's setter throws
   * PropertyConstraintException on an invalid vendorId.
   */
  public void setVendorId(String vendorId) {
    this.vendorId = vendorId;
  }

  public DataTransferRequest withVendorId(String vendorId) {
    this.vendorId = vendorId;
    return this;
  }

  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public DataTransferRequest withMessageId(String messageId) {
    this.messageId = messageId;
    return this;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public DataTransferRequest withData(Object data) {
    this.data = data;
    return this;
  }

  /**
   * The stub checks only vendorId for null, whereas the library also rejects a vendorId over 255
   * characters or a messageId over 50.
   */
  @Override
  public boolean validate() {
    return vendorId != null;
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
    return "DataTransferRequest{" + "vendorId=" + vendorId + ", " + "messageId=" + messageId + ", " + "data=" + data + "}";
  }
}
