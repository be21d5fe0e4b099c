/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 DataTransfer response (OCPP-J CALLRESULT payload). */
public class DataTransferResponse extends Confirmation {
  private DataTransferStatusEnum status;
  private StatusInfo statusInfo;
  private Object data;

  public DataTransferResponse() {}

  public DataTransferResponse(DataTransferStatusEnum status) {
    this.status = status;
  }

  public DataTransferStatusEnum getStatus() {
    return status;
  }

  /**
   * The stub's setter stores any status, null included, while the library's setter throws
   * PropertyConstraintException on null.
   */
  public void setStatus(DataTransferStatusEnum status) {
    this.status = status;
  }

  public DataTransferResponse withStatus(DataTransferStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public DataTransferResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public DataTransferResponse withData(Object data) {
    this.data = data;
    return this;
  }

  /**
   * The stub checks only status, whereas the library also fails validation when a non-null
   * statusInfo does not validate.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "DataTransferResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + ", " + "data=" + data + "}";
  }
}
