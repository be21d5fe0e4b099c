/*
 * Room type converters that store a ZonedDateTime as its text form and parse it back, passing null
 * through unchanged.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.TypeConverter

import java.time.ZonedDateTime

class Converters {
    @TypeConverter
    fun fromZonedDateTime(value:ZonedDateTime?) : String? {
        return value?.toString()
    }

    @TypeConverter
    fun toZonedDateTime(value: String?): ZonedDateTime? {
        return value?.let {
            // Turns a value ending in ".000Z" into one ending in plain "Z" before parsing.
            if(it.contains(".000")) ZonedDateTime.parse(it.replace(".000Z","Z"))
            else ZonedDateTime.parse(it)
        }
    }
}
