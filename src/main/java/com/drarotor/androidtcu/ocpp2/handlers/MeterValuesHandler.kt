/*
 * Exposes a ClientMeterValuesFunction, built with no arguments, as a public property.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import eu.chargetime.ocpp.v201.feature.function.ClientMeterValuesFunction

/**
 * MeterValues消息处理器
 */
class MeterValuesHandler : BaseOCPPHandler() {
    
    val clientMeterValues = ClientMeterValuesFunction()
}
