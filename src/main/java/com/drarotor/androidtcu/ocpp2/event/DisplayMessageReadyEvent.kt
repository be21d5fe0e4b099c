package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.types.MessageInfo

/**
消息显示
 */
data class DisplayMessageReadyEvent(
    val messageInfo: MessageInfo?,
    val messageIsHide: Boolean = false
)
