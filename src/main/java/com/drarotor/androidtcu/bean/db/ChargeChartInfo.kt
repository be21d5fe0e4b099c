/*
 * Room entity for the chart table, where each row stores one reading of SOC, voltage, current and
 * temperature for a gun, is linked to a charge order by orderNo and is read through
 * ChargeChartDao.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign a new key on insert, while airOutTemp and maxVoltage have no
 * defaults and must be passed, and orderNo defaults to the text null rather than a null value.
 */
@Entity(tableName = "chart")
data class ChargeChartInfo(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0,
    @ColumnInfo(name = "gunId")
    var gunId: Int = 1,
    @ColumnInfo(name = "time")
    var time: String = "",
    @ColumnInfo(name = "orderNo")
    var orderNo: String = "null",
    @ColumnInfo(name = "soc")
    var soc: Int = 0,
    @ColumnInfo(name = "demandVol")
    var demandVol: String = "0",//车瞬时电压
    @ColumnInfo(name = "demandCur")
    var demandCur: String = "0",//车瞬时需求电流
    @ColumnInfo(name = "vol")
    var vol: String = "0",
    @ColumnInfo(name = "cur")
    var cur: String = "0",
    @ColumnInfo(name = "temp")
    var temp: String = "0",
    @ColumnInfo(name = "airOutTemp")
    var airOutTemp: String,
    @ColumnInfo(name = "maxVoltage")
    var maxVoltage: String
)
