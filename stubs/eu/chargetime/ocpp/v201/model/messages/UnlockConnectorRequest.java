/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.messages;

import eu.chargetime.ocpp.v201.model.types.*;
import eu.chargetime.ocpp.model.Request;
import java.util.Arrays;

/** OCPP 2.0.1 UnlockConnector request (OCPP-J action "UnlockConnector"). */
public class UnlockConnectorRequest implements Request {
  private Integer evseId;
  private Integer connectorId;
  private transient String ocppMessageId;

  public UnlockConnectorRequest() {}

  public UnlockConnectorRequest(Integer evseId, Integer connectorId) {
    this.evseId = evseId;
    this.connectorId = connectorId;
  }

  public Integer getEvseId() {
    return evseId;
  }

  /**
   * Accepts null in this stub; the library's setter throws PropertyConstraintException for an
   * invalid value.
   */
  public void setEvseId(Integer evseId) {
    this.evseId = evseId;
  }

  public UnlockConnectorRequest withEvseId(Integer evseId) {
    this.evseId = evseId;
    return this;
  }

  public Integer getConnectorId() {
    return connectorId;
  }

  public void setConnectorId(Integer connectorId) {
    this.connectorId = connectorId;
  }

  public UnlockConnectorRequest withConnectorId(Integer connectorId) {
    this.connectorId = connectorId;
    return this;
  }

  @Override
  public boolean validate() {
    return evseId != null && connectorId != null;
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
    return "UnlockConnectorRequest{" + "evseId=" + evseId + ", " + "connectorId=" + connectorId + "}";
  }
}
