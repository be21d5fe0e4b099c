/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 SampledValueType; fields as in the specification's JSON schema. */
public class SampledValue {
  private Double value;
  private ReadingContextEnum context;
  private MeasurandEnum measurand;
  private PhaseEnum phase;
  private LocationEnum location;
  private SignedMeterValue signedMeterValue;
  private UnitOfMeasure unitOfMeasure;

  public SampledValue() {}

  /**
   * This constructor takes any Number and widens it with doubleValue, with null staying null,
   * while the library's constructor takes a Double.
   */
  public SampledValue(Number value) {
    this.value = value == null ? null : value.doubleValue();
  }

  public Double getValue() {
    return value;
  }

  /**
   * The value is stored without any check, and the stub has no validate method, unlike the
   * library's class.
   */
  public void setValue(Double value) {
    this.value = value;
  }

  public SampledValue withValue(Double value) {
    this.value = value;
    return this;
  }

  public ReadingContextEnum getContext() {
    return context;
  }

  public void setContext(ReadingContextEnum context) {
    this.context = context;
  }

  public SampledValue withContext(ReadingContextEnum context) {
    this.context = context;
    return this;
  }

  public MeasurandEnum getMeasurand() {
    return measurand;
  }

  public void setMeasurand(MeasurandEnum measurand) {
    this.measurand = measurand;
  }

  public SampledValue withMeasurand(MeasurandEnum measurand) {
    this.measurand = measurand;
    return this;
  }

  public PhaseEnum getPhase() {
    return phase;
  }

  public void setPhase(PhaseEnum phase) {
    this.phase = phase;
  }

  public SampledValue withPhase(PhaseEnum phase) {
    this.phase = phase;
    return this;
  }

  public LocationEnum getLocation() {
    return location;
  }

  public void setLocation(LocationEnum location) {
    this.location = location;
  }

  public SampledValue withLocation(LocationEnum location) {
    this.location = location;
    return this;
  }

  public SignedMeterValue getSignedMeterValue() {
    return signedMeterValue;
  }

  public void setSignedMeterValue(SignedMeterValue signedMeterValue) {
    this.signedMeterValue = signedMeterValue;
  }

  public SampledValue withSignedMeterValue(SignedMeterValue signedMeterValue) {
    this.signedMeterValue = signedMeterValue;
    return this;
  }

  public UnitOfMeasure getUnitOfMeasure() {
    return unitOfMeasure;
  }

  public void setUnitOfMeasure(UnitOfMeasure unitOfMeasure) {
    this.unitOfMeasure = unitOfMeasure;
  }

  public SampledValue withUnitOfMeasure(UnitOfMeasure unitOfMeasure) {
    this.unitOfMeasure = unitOfMeasure;
    return this;
  }

  @Override
  public String toString() {
    return "SampledValue{" + "value=" + value + ", " + "context=" + context + ", " + "measurand=" + measurand + ", " + "phase=" + phase + ", " + "location=" + location + ", " + "signedMeterValue=" + signedMeterValue + ", " + "unitOfMeasure=" + unitOfMeasure + "}";
  }
}
