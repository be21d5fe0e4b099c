/*
 * Entity for table qrcode, which is separate from qr_code. An id of 0 lets Room assign the next
 * increasing key.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "qrcode")
data class QRCodeInfo(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0,
    @ColumnInfo(name = "qrcode")
    var qrcode: String = ""
)
