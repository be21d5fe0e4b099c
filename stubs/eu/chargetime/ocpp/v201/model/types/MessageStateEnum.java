/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

/** The charging station state in which a display message is shown. */
public enum MessageStateEnum {
  Charging,
  Faulted,
  Idle,
  Unavailable
}
