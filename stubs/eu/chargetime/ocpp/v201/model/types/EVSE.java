/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

/** An EVSE of the charging station, and optionally one of its connectors. */
public class EVSE {
  private Integer id;
  private Integer connectorId;

  public EVSE(Integer id) {
    this.id = id;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Integer getConnectorId() {
    return connectorId;
  }

  public void setConnectorId(Integer connectorId) {
    this.connectorId = connectorId;
  }

  public EVSE withConnectorId(Integer connectorId) {
    this.connectorId = connectorId;
    return this;
  }
}
