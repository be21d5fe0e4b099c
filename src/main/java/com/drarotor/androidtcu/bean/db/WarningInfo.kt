/*
 * Entity for table warning. As a plain class rather than a data class, it compares by identity and
 * has no copy().
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "warning")
class WarningInfo(
    // 自增长
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0,
    @ColumnInfo(name = "deviceNumber")
    var deviceNumber: String,
    @ColumnInfo(name = "warningCode")
    var warningCode: String,
)
