package com.drarotor.androidtcu.ocpp2

/**
 * What started or ended a connector's charge, as the OCPP 2.0.1 station reads it from the
 * connector's status data.
 */
enum class OCPPChargeSource {
    START,
    POWER_OFF,
    HAARD_STOP,
}
