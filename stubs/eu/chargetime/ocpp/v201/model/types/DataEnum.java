/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import com.google.gson.annotations.SerializedName;

/** OCPP 2.0.1 DataEnumType; the constants serialise to the specification's values. */
public enum DataEnum {
  string,
  decimal,
  integer,
  dateTime,
  @SerializedName("boolean")
  booleanType,
  OptionList,
  SequenceList,
  MemberList
}
