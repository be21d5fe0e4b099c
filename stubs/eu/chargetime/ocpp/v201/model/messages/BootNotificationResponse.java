/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 BootNotification response (OCPP-J CALLRESULT payload). */
public class BootNotificationResponse extends Confirmation {
  private ZonedDateTime currentTime;
  private Integer interval;
  private RegistrationStatusEnum status;
  private StatusInfo statusInfo;

  public BootNotificationResponse() {}

  public BootNotificationResponse(ZonedDateTime currentTime, Integer interval, RegistrationStatusEnum status) {
    this.currentTime = currentTime;
    this.interval = interval;
    this.status = status;
  }

  public ZonedDateTime getCurrentTime() {
    return currentTime;
  }

  public void setCurrentTime(ZonedDateTime currentTime) {
    this.currentTime = currentTime;
  }

  public BootNotificationResponse withCurrentTime(ZonedDateTime currentTime) {
    this.currentTime = currentTime;
    return this;
  }

  public Integer getInterval() {
    return interval;
  }

  public void setInterval(Integer interval) {
    this.interval = interval;
  }

  public BootNotificationResponse withInterval(Integer interval) {
    this.interval = interval;
    return this;
  }

  public RegistrationStatusEnum getStatus() {
    return status;
  }

  public void setStatus(RegistrationStatusEnum status) {
    this.status = status;
  }

  public BootNotificationResponse withStatus(RegistrationStatusEnum status) {
    this.status = status;
    return this;
  }

  public StatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public BootNotificationResponse withStatusInfo(StatusInfo statusInfo) {
    this.statusInfo = statusInfo;
    return this;
  }

  @Override
  public boolean validate() {
    // Checks only for null fields, while the library also validates a statusInfo when one is
    // present; the setters here also accept any value that the library's setters would reject.
    return currentTime != null && interval != null && status != null;
  }

  @Override
  public String toString() {
    return "BootNotificationResponse{" + "currentTime=" + currentTime + ", " + "interval=" + interval + ", " + "status=" + status + ", " + "statusInfo=" + statusInfo + "}";
  }
}
