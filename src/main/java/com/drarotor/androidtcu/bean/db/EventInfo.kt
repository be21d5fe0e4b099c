package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**触发记录表
 */
@Entity(tableName = "event")data class EventInfo(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")var id: Int,
    @ColumnInfo(name = "time") var  time:String="",
    @ColumnInfo(name = "type") var  happen:Boolean,
    @ColumnInfo(name = "code") var  code:Int,
    @ColumnInfo(name = "connectorIdx") var  connectorIdx:Int,
    @ColumnInfo(name = "param") var  param:Int=0,
    @ColumnInfo(name = "level") val level:Int=2,
    @ColumnInfo(name = "eventType") val eventType:Int=2

)
