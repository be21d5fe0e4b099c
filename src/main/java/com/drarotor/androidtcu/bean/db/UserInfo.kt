/*
 * Entity for user_info. user_name has no unique index, so the same name can be stored more than
 * once.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_info")
data class UserInfo(
    @ColumnInfo(name = "user_id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    @ColumnInfo(name = "user_name")
    var user: String,
    @ColumnInfo(name = "user_pwd")
    var password: String
)
