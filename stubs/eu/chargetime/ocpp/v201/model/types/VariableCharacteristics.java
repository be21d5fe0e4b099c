/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 VariableCharacteristicsType; fields as in the specification's JSON schema. */
public class VariableCharacteristics {
  private DataEnum dataType;
  private Boolean supportsMonitoring;
  private String unit;
  private Double minLimit;
  private Double maxLimit;
  private String valuesList;

  public VariableCharacteristics() {}

  public VariableCharacteristics(DataEnum dataType, Boolean supportsMonitoring) {
    this.dataType = dataType;
    this.supportsMonitoring = supportsMonitoring;
  }

  public DataEnum getDataType() {
    return dataType;
  }

  public void setDataType(DataEnum dataType) {
    this.dataType = dataType;
  }

  public VariableCharacteristics withDataType(DataEnum dataType) {
    this.dataType = dataType;
    return this;
  }

  public Boolean getSupportsMonitoring() {
    return supportsMonitoring;
  }

  public void setSupportsMonitoring(Boolean supportsMonitoring) {
    this.supportsMonitoring = supportsMonitoring;
  }

  public VariableCharacteristics withSupportsMonitoring(Boolean supportsMonitoring) {
    this.supportsMonitoring = supportsMonitoring;
    return this;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public VariableCharacteristics withUnit(String unit) {
    this.unit = unit;
    return this;
  }

  public Double getMinLimit() {
    return minLimit;
  }

  public void setMinLimit(Double minLimit) {
    this.minLimit = minLimit;
  }

  public VariableCharacteristics withMinLimit(Double minLimit) {
    this.minLimit = minLimit;
    return this;
  }

  public Double getMaxLimit() {
    return maxLimit;
  }

  public void setMaxLimit(Double maxLimit) {
    this.maxLimit = maxLimit;
  }

  public VariableCharacteristics withMaxLimit(Double maxLimit) {
    this.maxLimit = maxLimit;
    return this;
  }

  public String getValuesList() {
    return valuesList;
  }

  public void setValuesList(String valuesList) {
    this.valuesList = valuesList;
  }

  public VariableCharacteristics withValuesList(String valuesList) {
    this.valuesList = valuesList;
    return this;
  }

  @Override
  public String toString() {
    return "VariableCharacteristics{" + "dataType=" + dataType + ", " + "supportsMonitoring=" + supportsMonitoring + ", " + "unit=" + unit + ", " + "minLimit=" + minLimit + ", " + "maxLimit=" + maxLimit + ", " + "valuesList=" + valuesList + "}";
  }
}
