/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 MeterValues request (OCPP-J action "MeterValues"). */
public class MeterValuesRequest implements Request {
  private Integer evseId;
  private MeterValue[] meterValue;
  private transient String ocppMessageId;

  public MeterValuesRequest() {}

  public MeterValuesRequest(Integer evseId, MeterValue[] meterValue) {
    this.evseId = evseId;
    this.meterValue = meterValue;
  }

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public MeterValuesRequest withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  public MeterValue[] getMeterValue() {
    return meterValue;
  }

  public void setMeterValue(MeterValue[] meterValue) {
    this.meterValue = meterValue;
  }

  public MeterValuesRequest withMeterValue(MeterValue[] meterValue) {
    this.meterValue = meterValue;
    return this;
  }

  @Override
  public boolean validate() {
    // Accepts an empty meterValue array and never checks its entries, while the library class
    // needs at least one entry and validates each.
    return evseId != null && meterValue != null;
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
    return "MeterValuesRequest{" + "evseId=" + evseId + ", " + "meterValue=" + Arrays.toString(meterValue) + "}";
  }
}
