/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 CustomDataType; fields as in the specification's JSON schema. */
public class CustomData {
  private String vendorId;

  public CustomData() {}

  public CustomData(String vendorId) {
    this.vendorId = vendorId;
  }

  public String getVendorId() {
    return vendorId;
  }

  public void setVendorId(String vendorId) {
    this.vendorId = vendorId;
  }

  public CustomData withVendorId(String vendorId) {
    this.vendorId = vendorId;
    return this;
  }

  @Override
  public String toString() {
    return "CustomData{" + "vendorId=" + vendorId + "}";
  }
}
