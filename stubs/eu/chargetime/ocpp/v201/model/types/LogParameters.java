/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 LogParametersType; fields as in the specification's JSON schema. */
public class LogParameters {
  private String remoteLocation;
  private ZonedDateTime oldestTimestamp;
  private ZonedDateTime latestTimestamp;

  public LogParameters() {}

  public LogParameters(String remoteLocation) {
    this.remoteLocation = remoteLocation;
  }

  public String getRemoteLocation() {
    return remoteLocation;
  }

  /**
   * There is no check here. The library's setter throws PropertyConstraintException for a null or
   * over-long remoteLocation.
   */
  public void setRemoteLocation(String remoteLocation) {
    this.remoteLocation = remoteLocation;
  }

  public LogParameters withRemoteLocation(String remoteLocation) {
    this.remoteLocation = remoteLocation;
    return this;
  }

  public ZonedDateTime getOldestTimestamp() {
    return oldestTimestamp;
  }

  public void setOldestTimestamp(ZonedDateTime oldestTimestamp) {
    this.oldestTimestamp = oldestTimestamp;
  }

  public LogParameters withOldestTimestamp(ZonedDateTime oldestTimestamp) {
    this.oldestTimestamp = oldestTimestamp;
    return this;
  }

  public ZonedDateTime getLatestTimestamp() {
    return latestTimestamp;
  }

  public void setLatestTimestamp(ZonedDateTime latestTimestamp) {
    this.latestTimestamp = latestTimestamp;
  }

  public LogParameters withLatestTimestamp(ZonedDateTime latestTimestamp) {
    this.latestTimestamp = latestTimestamp;
    return this;
  }

  @Override
  public String toString() {
    return "LogParameters{" + "remoteLocation=" + remoteLocation + ", " + "oldestTimestamp=" + oldestTimestamp + ", " + "latestTimestamp=" + latestTimestamp + "}";
  }
}
