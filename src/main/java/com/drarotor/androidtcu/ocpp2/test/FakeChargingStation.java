/*
 * Declares a test charging station that connects on a port, disconnects, reports a possibly null
 * protocol version and sends a boot notification.
 */
package com.drarotor.androidtcu.ocpp2.test;

import androidx.annotation.Nullable;

import eu.chargetime.ocpp.ProtocolVersion;
import eu.chargetime.ocpp.v201.model.types.BootReasonEnum;

public interface FakeChargingStation {
    void connect(int port);

    void disconnect();

    @Nullable
    ProtocolVersion getProtocolVersion();

    void sendBootNotification(String chargePointVendor, String chargePointModel, BootReasonEnum reason);
}
