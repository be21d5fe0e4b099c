/*
 * Mutable holder for one firmware status value taken from the OCPP library's model.
 */
package com.drarotor.androidtcu.ocpp.event

import eu.chargetime.ocpp.model.firmware.FirmwareStatus

data class OCPPFirmwareStatusEvent(var status: FirmwareStatus)
