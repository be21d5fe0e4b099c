package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

//Local Authorization存在于 Local Authorization List中
@Entity(tableName = "local_authorization")
data class OCPPLocalAuthorization(
    @ColumnInfo(name = "idTag")
    @PrimaryKey
    var idTag: String = "",  //IdToken

    @ColumnInfo(name = "expiryDate")
    var expiryDate: ZonedDateTime = Instant.EPOCH.atZone(
        ZoneId.systemDefault()
    ),   //DateTime

    @ColumnInfo(name = "parentIdTag")
    var parentIdTag: String = "", //IdToken

    @ColumnInfo(name = "status")
    var status:String = "Invalid"
)
