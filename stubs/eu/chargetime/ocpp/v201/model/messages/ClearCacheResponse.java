/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.util.Arrays;

/** OCPP 2.0.1 ClearCache response (OCPP-J CALLRESULT payload). */
public class ClearCacheResponse extends Confirmation {
  private ClearCacheStatusEnum status;
  private StatusInfo statusInfo;

  public ClearCacheResponse() {}

  public ClearCacheResponse(ClearCacheStatusEnum status) {
    this.status = status;
  }

  public ClearCacheStatusEnum getStatus() {
    return status;
  }

  /**
   * The stub's setter stores any status, null included, unlike the library's setter, which throws
   * PropertyConstraintException on null.
   */
  public void setStatus(ClearCacheStatusEnum status) {
    this.status = status;
  }

  public ClearCacheResponse withStatus(ClearCacheStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public ClearCacheResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  /**
   * The stub checks only status, whereas the library also validates a non-null statusInfo.
   */
  @Override
  public boolean validate() {
    return status != null;
  }

  @Override
  public String toString() {
    return "ClearCacheResponse{" + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
