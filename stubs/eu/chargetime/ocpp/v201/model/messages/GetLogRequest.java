/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 GetLog request (OCPP-J action "GetLog"). */
public class GetLogRequest implements Request {
  private LogParameters log;
  private LogEnum logType;
  private Integer requestId;
  private Integer retries;
  private Integer retryInterval;
  private transient String ocppMessageId;

  public GetLogRequest() {}

  public GetLogRequest(LogParameters log, LogEnum logType, Integer requestId) {
    this.log = log;
    this.logType = logType;
    this.requestId = requestId;
  }

  public LogParameters getLog() {
    return log;
  }

  public void setLog(LogParameters log) {
    this.log = log;
  }

  public GetLogRequest withLog(LogParameters log) {
    this.log = log;
    return this;
  }

  public LogEnum getLogType() {
    return logType;
  }

  public void setLogType(LogEnum logType) {
    this.logType = logType;
  }

  public GetLogRequest withLogType(LogEnum logType) {
    this.logType = logType;
    return this;
  }

  public Integer getRequestId() {
    return requestId;
  }

  public void setRequestId(Integer requestId) {
    this.requestId = requestId;
  }

  public GetLogRequest withRequestId(Integer requestId) {
    this.requestId = requestId;
    return this;
  }

  public Integer getRetries() {
    return retries;
  }

  public void setRetries(Integer retries) {
    this.retries = retries;
  }

  public GetLogRequest withRetries(Integer retries) {
    this.retries = retries;
    return this;
  }

  public Integer getRetryInterval() {
    return retryInterval;
  }

  public void setRetryInterval(Integer retryInterval) {
    this.retryInterval = retryInterval;
  }

  public GetLogRequest withRetryInterval(Integer retryInterval) {
    this.retryInterval = retryInterval;
    return this;
  }

  /**
   * Null checks only on the three required fields, while the library class also calls
   * log.validate(), and its setters, which its constructor uses, throw PropertyConstraintException
   * for invalid values rather than storing them.
   */
  @Override
  public boolean validate() {
    return log != null && logType != null && requestId != null;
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
    return "GetLogRequest{" + "log=" + log + ", " + "logType=" + logType + ", " + "requestId=" + requestId + ", " + "retries=" + retries + ", " + "retryInterval=" + retryInterval + "}";
  }
}
