package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.messages.DataTransferRequest

/**
数据传输
 */
data class DataTransferEvent(
    val dataTransfer: DataTransferRequest
)
