/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Confirmation;
import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 Heartbeat response (OCPP-J CALLRESULT payload). */
public class HeartbeatResponse extends Confirmation {
  private ZonedDateTime currentTime;

  public HeartbeatResponse() {}

  public HeartbeatResponse(ZonedDateTime currentTime) {
    this.currentTime = currentTime;
  }

  public ZonedDateTime getCurrentTime() {
    return currentTime;
  }

  public void setCurrentTime(ZonedDateTime currentTime) {
    this.currentTime = currentTime;
  }

  public HeartbeatResponse withCurrentTime(ZonedDateTime currentTime) {
    this.currentTime = currentTime;
    return this;
  }

  @Override
  public boolean validate() {
    return currentTime != null;
  }

  @Override
  public String toString() {
    return "HeartbeatResponse{" + "currentTime=" + currentTime + "}";
  }
}
