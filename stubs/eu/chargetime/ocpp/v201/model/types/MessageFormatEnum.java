/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

/** Format of a display message's content. */
public enum MessageFormatEnum {
  ASCII,
  HTML,
  URI,
  UTF8
}
