/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 Reset request (OCPP-J action "Reset"). */
public class ResetRequest implements Request {
  private ResetEnum type;
  private Integer evseId;
  private transient String ocppMessageId;

  public ResetRequest() {}

  public ResetRequest(ResetEnum type) {
    this.type = type;
  }

  public ResetEnum getType() {
    return type;
  }

  public void setType(ResetEnum type) {
    this.type = type;
  }

  public ResetRequest withType(ResetEnum type) {
    this.type = type;
    return this;
  }

  public Integer getEvseId() {
    return evseId;
  }

  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public ResetRequest withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  @Override
  public boolean validate() {
    return type != null;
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
    return "ResetRequest{" + "type=" + type + ", " + "evseId=" + evseId + "}";
  }
}
