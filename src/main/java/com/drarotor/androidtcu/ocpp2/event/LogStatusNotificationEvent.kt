/*
 * Holds a single UploadLogStatusEnum status, with no other data.
 */
package com.drarotor.androidtcu.ocpp2.event

import eu.chargetime.ocpp.v201.model.types.UploadLogStatusEnum

data class LogStatusNotificationEvent(
    val status: UploadLogStatusEnum
)
