/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import com.google.gson.annotations.SerializedName;

/** OCPP 2.0.1 ReadingContextEnumType; the constants serialise to the specification's values. */
public enum ReadingContextEnum {
  @SerializedName("Interruption.Begin")
  InterruptionBegin,
  @SerializedName("Interruption.End")
  InterruptionEnd,
  Other,
  @SerializedName("Sample.Clock")
  SampleClock,
  @SerializedName("Sample.Periodic")
  SamplePeriodic,
  @SerializedName("Transaction.Begin")
  TransactionBegin,
  @SerializedName("Transaction.End")
  TransactionEnd,
  Trigger
}
