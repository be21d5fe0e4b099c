/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

/** OCPP 2.0.1 HashAlgorithmEnumType; the constants serialise to the specification's values. */
public enum HashAlgorithmEnum {
  SHA256,
  SHA384,
  SHA512
}
