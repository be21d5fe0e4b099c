/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.time.ZonedDateTime;
import java.util.Arrays;

/** OCPP 2.0.1 MeterValueType; fields as in the specification's JSON schema. */
public class MeterValue {
  private SampledValue[] sampledValue;
  private ZonedDateTime timestamp;

  public MeterValue() {}

  public MeterValue(SampledValue[] sampledValue, ZonedDateTime timestamp) {
    this.sampledValue = sampledValue;
    this.timestamp = timestamp;
  }

  public SampledValue[] getSampledValue() {
    return sampledValue;
  }

  /**
   * Any array is stored here, empty or null. The library's setter needs at least one sampled value
   * and throws PropertyConstraintException otherwise.
   */
  public void setSampledValue(SampledValue[] sampledValue) {
    this.sampledValue = sampledValue;
  }

  public MeterValue withSampledValue(SampledValue[] sampledValue) {
    this.sampledValue = sampledValue;
    return this;
  }

  public ZonedDateTime getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(ZonedDateTime timestamp) {
    this.timestamp = timestamp;
  }

  public MeterValue withTimestamp(ZonedDateTime timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  @Override
  public String toString() {
    return "MeterValue{" + "sampledValue=" + Arrays.toString(sampledValue) + ", " + "timestamp=" + timestamp + "}";
  }
}
