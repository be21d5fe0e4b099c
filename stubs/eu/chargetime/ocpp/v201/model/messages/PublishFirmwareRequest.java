/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 PublishFirmware request (OCPP-J action "PublishFirmware"). */
public class PublishFirmwareRequest implements Request {
  private String location;
  private String checksum;
  private Integer requestId;
  private Integer retries;
  private Integer retryInterval;
  private transient String ocppMessageId;

  public PublishFirmwareRequest() {}

  public PublishFirmwareRequest(String location, String checksum, Integer requestId) {
    this.location = location;
    this.checksum = checksum;
    this.requestId = requestId;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public PublishFirmwareRequest withLocation(String location) {
    this.location = location;
    return this;
  }

  public String getChecksum() {
    return checksum;
  }

  public void setChecksum(String checksum) {
    this.checksum = checksum;
  }

  public PublishFirmwareRequest withChecksum(String checksum) {
    this.checksum = checksum;
    return this;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public PublishFirmwareRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public Integer getRetries() {
    return retries;
  }

  public void setRetries(Integer retries) {
    this.retries = retries;
  }

  public PublishFirmwareRequest withRetries(Integer retries) {
    this.retries = retries;
    return this;
  }

  public Integer getRetryInterval() {
    return retryInterval;
  }

  public void setRetryInterval(Integer retryInterval) {
    this.retryInterval = retryInterval;
  }

  public PublishFirmwareRequest withRetryInterval(Integer retryInterval) {
    this.retryInterval = retryInterval;
    return this;
  }

  @Override
  public boolean validate() {
    return location != null && checksum != null && requestId != null;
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
    return "PublishFirmwareRequest{" + "location=" + location + ", " + "checksum=" + checksum + ", " + "requestId=" + requestId + ", " + "retries=" + retries + ", " + "retryInterval=" + retryInterval + "}";
  }
}
