/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 ChargingStationType; fields as in the specification's JSON schema. */
public class ChargingStation {
  private String model;
  private String vendorName;
  private String serialNumber;
  private String firmwareVersion;
  private Modem modem;

  public ChargingStation() {}

  /**
   * Stores model and vendorName as given, null included; the library's constructor throws
   * PropertyConstraintException when either required value is null.
   */
  public ChargingStation(String model, String vendorName) {
    this.model = model;
    this.vendorName = vendorName;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public ChargingStation withModel(String model) {
    this.model = model;
    return this;
  }

  public String getVendorName() {
    return vendorName;
  }

  public void setVendorName(String vendorName) {
    this.vendorName = vendorName;
  }

  public ChargingStation withVendorName(String vendorName) {
    this.vendorName = vendorName;
    return this;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public ChargingStation withSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
    return this;
  }

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  public void setFirmwareVersion(String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  public ChargingStation withFirmwareVersion(String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
    return this;
  }

  public Modem getModem() {
    return modem;
  }

  public void setModem(Modem modem) {
    this.modem = modem;
  }

  public ChargingStation withModem(Modem modem) {
    this.modem = modem;
    return this;
  }

  @Override
  public String toString() {
    return "ChargingStation{" + "model=" + model + ", " + "vendorName=" + vendorName + ", " + "serialNumber=" + serialNumber + ", " + "firmwareVersion=" + firmwareVersion + ", " + "modem=" + modem + "}";
  }
}
