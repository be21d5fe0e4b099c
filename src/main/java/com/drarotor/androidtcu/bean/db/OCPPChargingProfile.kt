/*
 * Defines one OCPP charging profile as a Room table row that Gson can also read and write, using
 * the same key for each column name and JSON field. Purpose, kind, recurrency and rate unit are
 * kept as plain integers, and the schedule periods are kept in one string. Every property has a
 * default, so a no-argument construction gives a row with id 0, epoch times and isValid true.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The single primary key is chargingProfileId. A new instance that keeps its default id of 0
 * therefore collides with any other row whose id is 0.
 */
@Entity(tableName = "charging_profile")
data class OCPPChargingProfile(
    @PrimaryKey
    @ColumnInfo(name = "chargingProfileId")
    @SerializedName(value = "chargingProfileId")
    var chargingProfileId: Int = 0,

    @ColumnInfo(name = "connectorId")
    @SerializedName(value = "connectorId")
    var connectorId: Int = 0,

    @ColumnInfo(name = "transactionId")
    @SerializedName(value = "transactionId")
    var transactionId: Int = 0,

    @ColumnInfo(name = "stackLevel")
    @SerializedName(value = "stackLevel")
    var stackLevel: Int = 0,

    @ColumnInfo(name = "chargingProfilePurpose")
    @SerializedName(value = "chargingProfilePurpose")
    var chargingProfilePurpose: Int = 0,

    @ColumnInfo(name = "chargingProfileKind")
    @SerializedName(value = "chargingProfileKind")
    var chargingProfileKind: Int = 0,

    @ColumnInfo(name = "recurrencyKind")
    @SerializedName(value = "recurrencyKind")
    var recurrencyKind: Int = 0,

    @ColumnInfo(name = "validFrom")
    @SerializedName(value = "validFrom")
    var validFrom: ZonedDateTime = Instant.EPOCH.atZone(ZoneId.systemDefault()),

    @ColumnInfo(name = "validTo")
    @SerializedName(value = "validTo")
    var validTo: ZonedDateTime = Instant.EPOCH.atZone(ZoneId.systemDefault()),

    @ColumnInfo(name = "duration")
    @SerializedName(value = "duration")
    var duration: Int = 0,

    @ColumnInfo(name = "startSchedule")
    @SerializedName("startSchedule")
    var startSchedule: ZonedDateTime = Instant.EPOCH.atZone(ZoneId.systemDefault()),

    @ColumnInfo(name = "chargingRateUnit")
    @SerializedName(value = "chargingRateUnit")
    var chargingRateUnit: Int = 0,

    @ColumnInfo(name = "chargingSchedulePeriod")
    @SerializedName(value = "chargingSchedulePeriod")
    var chargingSchedulePeriod: String = "",

    @ColumnInfo(name = "minChargingRate")
    @SerializedName(value = "minChargingRate")
    var minChargingRate: Double = 0.0,


    @ColumnInfo(name = "isValid")
    @SerializedName(value = "isValid")
    var isValid: Boolean = true,

) {
    // Has the same effect as assigning isValid directly. It only changes this object, and the
    // stored row changes only once the object is passed to an update or insert.
    fun setValidState(valid: Boolean) {
        isValid = valid
    }

    // Returns the same value as the isValid property. It has its own name, so it does not clash
    // with the isValid() getter that Kotlin generates for that property.
    fun isValidState(): Boolean {
        return isValid
    }
}
