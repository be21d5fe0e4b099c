/*
 * Stand-in for the OCPP 2.0.1 type ConnectorStatusEnumType of eu.chargetime.ocpp's v201 module,
 * which Maven Central does not serve: the connector states of StatusNotification.
 */
package eu.chargetime.ocpp.v201.model.types;

public enum ConnectorStatusEnum {
    Available,
    Occupied,
    Reserved,
    Unavailable,
    Faulted
}
