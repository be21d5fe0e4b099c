package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.messages.GetDisplayMessagesRequest

/**
消息显示
 */
data class DisplayMessageEvent(
    val requestId: Int,
    val request: GetDisplayMessagesRequest?
)
