/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

import com.google.gson.annotations.SerializedName;

/** OCPP 2.0.1 MeasurandEnumType; the constants serialise to the specification's values. */
public enum MeasurandEnum {
  @SerializedName("Current.Export")
  CurrentExport,
  @SerializedName("Current.Import")
  CurrentImport,
  @SerializedName("Current.Offered")
  CurrentOffered,
  @SerializedName("Energy.Active.Export.Register")
  EnergyActiveExportRegister,
  @SerializedName("Energy.Active.Import.Register")
  EnergyActiveImportRegister,
  @SerializedName("Energy.Reactive.Export.Register")
  EnergyReactiveExportRegister,
  @SerializedName("Energy.Reactive.Import.Register")
  EnergyReactiveImportRegister,
  @SerializedName("Energy.Active.Export.Interval")
  EnergyActiveExportInterval,
  @SerializedName("Energy.Active.Import.Interval")
  EnergyActiveImportInterval,
  @SerializedName("Energy.Active.Net")
  EnergyActiveNet,
  @SerializedName("Energy.Reactive.Export.Interval")
  EnergyReactiveExportInterval,
  @SerializedName("Energy.Reactive.Import.Interval")
  EnergyReactiveImportInterval,
  @SerializedName("Energy.Reactive.Net")
  EnergyReactiveNet,
  @SerializedName("Energy.Apparent.Net")
  EnergyApparentNet,
  @SerializedName("Energy.Apparent.Import")
  EnergyApparentImport,
  @SerializedName("Energy.Apparent.Export")
  EnergyApparentExport,
  Frequency,
  @SerializedName("Power.Active.Export")
  PowerActiveExport,
  @SerializedName("Power.Active.Import")
  PowerActiveImport,
  @SerializedName("Power.Factor")
  PowerFactor,
  @SerializedName("Power.Offered")
  PowerOffered,
  @SerializedName("Power.Reactive.Export")
  PowerReactiveExport,
  @SerializedName("Power.Reactive.Import")
  PowerReactiveImport,
  SoC,
  Voltage
}
