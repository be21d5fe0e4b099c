/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 GetLog response (OCPP-J CALLRESULT payload). */
public class GetLogResponse extends Confirmation {
  private LogStatusEnum status;
  private StatusInfo statusInfo;
  private String filename;

  public GetLogResponse() {}

  public GetLogResponse(LogStatusEnum status) {
    this.status = status;
  }

  public LogStatusEnum getStatus() {
    return status;
  }

  public void setStatus(LogStatusEnum status) {
    this.status = status;
  }

  public GetLogResponse withStatus(LogStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public GetLogResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  public String getFilename() {
    return filename;
  }

  /**
   * Stores any string, null included, while the library setter throws PropertyConstraintException
   * for a filename it finds invalid.
   */
  public void setFilename(String filename) {
    this.filename = filename;
  }

  public GetLogResponse withFilename(String filename) {
    this.filename = filename;
    return this;
  }

  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "GetLogResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + ", " + "filename=" + filename + "}";
  }
}
