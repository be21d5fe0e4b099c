/*
 * Turns a JSON string into a ZonedDateTime by trying three parsers in turn. It tries strict ISO
 * with a zone first, then a pattern that allows 0 to 9 fraction digits and several offset
 * spellings. Last comes the same pattern without an offset, read as UTC, and it throws only when
 * all three fail.
 */
package com.drarotor.androidtcu.ocpp.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField

class LenientZonedDateTimeDeserializer : JsonDeserializer<ZonedDateTime> {
    // 有时区偏移，如 2025-07-14T15:10:05.463+08:00
    private val withZoneFormatter = DateTimeFormatterBuilder()
        .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
        .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
        .appendPattern("[XXX][XX][X][Z]")
        .toFormatter()

    // 无时区，如 2025-07-14T15:10:05.463
    private val noZoneFormatter = DateTimeFormatterBuilder()
        .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
        .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
        .toFormatter()

    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?,
    ): ZonedDateTime {
        // Non-primitive input, such as an object or an array, is rejected before any parsing.
        if (json == null || !json.isJsonPrimitive) throw JsonParseException("Invalid date")
        val str = json.asString.trim()
        return try {
            // 优先尝试严格ISO格式（带时区）
            return ZonedDateTime.parse(str)
        } catch (e: Exception) {
            // An offset written as +0800 fails the strict ISO parse because it has no colon, but
            // the XX section of this pattern accepts it.
            try {
                // 尝试自定义有时区格式
                withZoneFormatter.parse(str, ZonedDateTime::from)
            } catch (e2: Exception) {
                try {
                    // 尝试无时区，默认用UTC
                    noZoneFormatter.parse(str, LocalDateTime::from).atZone(ZoneId.of("UTC"))
                } catch (e3: Exception) {
                    // Only this last cause is attached; the exceptions from the first two attempts
                    // are dropped.
                    throw JsonParseException("Cannot parse ZonedDateTime: $str", e3)
                }
            }
        }
    }
}
