/*
 * Maps each row of the Room table account to one AccountInfo; a zero id on insert lets SQLite
 * assign the next key.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field except id is a non-null String, so all nine other columns must be supplied; property
 * m1No is stored in column M1No.
 */
@Entity(tableName = "account")
data class AccountInfo (
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
     var id: Int = 0,
     @ColumnInfo(name = "queryType")
     var queryType:String,//查询类型
     @ColumnInfo(name = "gunNo")
     var gunNo:String,//枪号
     @ColumnInfo(name = "deviceNumber")
     var deviceNumber: String,
     @ColumnInfo(name = "chargeCardNo")
     var chargeCardNo: String,
     @ColumnInfo(name = "chaCardMoney")
     var chaCardMoney: String,
     @ColumnInfo(name = "blacklistSign")
     var blacklistSign: String,
     @ColumnInfo(name = "password")
     var password: String,
     @ColumnInfo(name = "randomNumber")
     var randomNumber: String,
     @ColumnInfo(name = "M1No")
     var m1No: String,
)
