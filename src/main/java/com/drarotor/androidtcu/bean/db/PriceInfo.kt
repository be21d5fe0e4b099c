/*
 * Price period stored in the price_info table and passed as a Parcelable; JSON keys such as price
 * and service map onto curPrice and servicePrice.
 */
package com.drarotor.androidtcu.bean.db

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(tableName = "price_info")
data class PriceInfo (
    @ColumnInfo(name = "priceId")
    @PrimaryKey(autoGenerate = true)
    var id:Int = 0,
    @SerializedName("startTime") @ColumnInfo(name = "startTime")
    var startTime: String,
    @SerializedName("endTime") @ColumnInfo(name = "endTime")
    var endTime: String,
    @SerializedName("price") @ColumnInfo(name = "curPrice")
    var curPrice: Double,
    @SerializedName("service") @ColumnInfo(name = "servePrice")
    var servicePrice: Double,
    @SerializedName("perId") @ColumnInfo(name = "perId")
    var perId:Int = 0
): Parcelable
