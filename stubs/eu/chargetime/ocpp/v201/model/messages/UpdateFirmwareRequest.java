/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 UpdateFirmware request (OCPP-J action "UpdateFirmware"). */
public class UpdateFirmwareRequest implements Request {
  private Integer requestId;
  private Firmware firmware;
  private Integer retries;
  private Integer retryInterval;
  private transient String ocppMessageId;

  public UpdateFirmwareRequest() {}

  public UpdateFirmwareRequest(Integer requestId, Firmware firmware) {
    this.requestId = requestId;
    this.firmware = firmware;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public UpdateFirmwareRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public Firmware getFirmware() {
    return firmware;
  }

  public void setFirmware(Firmware firmware) {
    this.firmware = firmware;
  }

  public UpdateFirmwareRequest withFirmware(Firmware firmware) {
    this.firmware = firmware;
    return this;
  }

  public Integer getRetries() {
    return retries;
  }

  public void setRetries(Integer retries) {
    this.retries = retries;
  }

  public UpdateFirmwareRequest withRetries(Integer retries) {
    this.retries = retries;
    return this;
  }

  public Integer getRetryInterval() {
    return retryInterval;
  }

  public void setRetryInterval(Integer retryInterval) {
    this.retryInterval = retryInterval;
  }

  public UpdateFirmwareRequest withRetryInterval(Integer retryInterval) {
    this.retryInterval = retryInterval;
    return this;
  }

  @Override
  public boolean validate() {
    // Checks only that requestId and firmware are non-null; the library also validates the
    // firmware object itself.
    return requestId != null && firmware != null;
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
    return "UpdateFirmwareRequest{" + "requestId=" + requestId + ", " + "firmware=" + firmware + ", " + "retries=" + retries + ", " + "retryInterval=" + retryInterval + "}";
  }
}
