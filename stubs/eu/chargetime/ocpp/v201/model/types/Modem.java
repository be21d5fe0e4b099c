/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import java.util.Arrays;

/** OCPP 2.0.1 ModemType; fields as in the specification's JSON schema. */
public class Modem {
  private String iccid;
  private String imsi;

  public Modem() {}

  public String getIccid() {
    return iccid;
  }

  public void setIccid(String iccid) {
    this.iccid = iccid;
  }

  public Modem withIccid(String iccid) {
    this.iccid = iccid;
    return this;
  }

  public String getImsi() {
    return imsi;
  }

  public void setImsi(String imsi) {
    this.imsi = imsi;
  }

  public Modem withImsi(String imsi) {
    this.imsi = imsi;
    return this;
  }

  @Override
  public String toString() {
    return "Modem{" + "iccid=" + iccid + ", " + "imsi=" + imsi + "}";
  }
}
