/*
 * Serves both as a reservation event value and as a Room row in table reserve, keyed by
 * reservation id.
 */
package com.drarotor.androidtcu.ocpp.event

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

@Entity(
    tableName = "reserve"
)
data class OCPPReserveNowEvent(
    @PrimaryKey @ColumnInfo("reservationId") var reservationId: Int = -1,
    @ColumnInfo("connectorId") val connectorId: Int = 0,
    @ColumnInfo("idTag") var idTag: String = "",
    @ColumnInfo("parentIdTag") var parentIdTag: String = "",
    @ColumnInfo("expiryDate") var expiryDate: ZonedDateTime = Instant.EPOCH.atZone(ZoneId.systemDefault())
)
