/*
 * Stand-in for the OCPP 2.0.1 type BootReasonEnumType of eu.chargetime.ocpp's v201 module, which
 * Maven Central does not serve: the reasons a charging station gives in BootNotification.
 */
package eu.chargetime.ocpp.v201.model.types;

public enum BootReasonEnum {
    ApplicationReset,
    FirmwareUpdate,
    LocalReset,
    PowerUp,
    RemoteReset,
    ScheduledReset,
    Triggered,
    Unknown,
    Watchdog
}
