package com.drarotor.androidtcu.andserver.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Room assigns card_id when a row is inserted with 0; id, sn and time map to the JSON keys.
 */
@Entity(tableName = "card")
data class AdminCard(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "card_id") var card_id: Int ,
    @SerializedName("id") @ColumnInfo(name = "id") var id: String,
    @SerializedName("sn") @ColumnInfo(name = "sn") var sn: String,
    @SerializedName("time") @ColumnInfo(name = "time") var time: String,
)
