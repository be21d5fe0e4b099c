/*
 * Room entity for the meter table, holding one meter address and protocol number per row.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 counts as unset, so Room assigns a new id on insert.
 */
@Entity(tableName = "meter")
data class MeterAddrInfo(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id") var id: Int = 0,

    @ColumnInfo(name = "address")
    var address: String = "000000000000",

    @ColumnInfo(name = "protocol")
    var protocol: Int = 0
)
