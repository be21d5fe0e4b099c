/*
 * Room entity for the charge_param table: each row holds paired settings for gun one and gun two
 * plus stop fields, all stored as text, so callers convert any numbers themselves.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, the default id of 0 lets Room assign a new key on insert; an update needs the
 * row's real id.
 */
@Entity(tableName = "charge_param")
data class ChargeParamInfo(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0,
    @ColumnInfo(name = "gunOneVol")
    var gunOneVol: String,
    @ColumnInfo(name = "gunTwoVol")
    var gunTwoVol: String,
    @ColumnInfo(name = "gunOnePre")
    var gunOnePre: String,
    @ColumnInfo(name = "gunTwoPre")
    var gunTwoPre: String,
    @ColumnInfo(name = "gunOneInsulation")
    var gunOneInsulation: String,
    @ColumnInfo(name = "gunTwoInsulation")
    var gunTwoInsulation: String,
    @ColumnInfo(name = "gunOneAgree")
    var gunOneAgree: String,
    @ColumnInfo(name = "gunTwoAgree")
    var gunTwoAgree: String,
    @ColumnInfo(name = "gunOneCurLimit")
    var gunOneCurLimit: String,
    @ColumnInfo(name = "gunTwoCurLimit")
    var gunTwoCurLimit: String,
    @ColumnInfo(name = "stopSoc")
    var stopSoc: String,
    @ColumnInfo(name = "stopSocTime")
    var stopSocTime: String,
    @ColumnInfo(name = "stopCur")
    var stopCur: String,
    @ColumnInfo(name = "stopCurTime")
    var stopCurTime: String
)
