/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import com.google.gson.annotations.SerializedName;

/** OCPP 2.0.1 PhaseEnumType; the constants serialise to the specification's values. */
public enum PhaseEnum {
  L1,
  L2,
  L3,
  N,
  @SerializedName("L1-N")
  L1N,
  @SerializedName("L2-N")
  L2N,
  @SerializedName("L3-N")
  L3N,
  @SerializedName("L1-L2")
  L1L2,
  @SerializedName("L2-L3")
  L2L3,
  @SerializedName("L3-L1")
  L3L1
}
