/*
 * Writes a ZonedDateTime as a UTC instant string, so the offset and zone name are lost but the
 * moment is kept; a null value becomes JSON null.
 */
package com.drarotor.androidtcu.ocpp.utils

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class LenientZonedDateTimeSerializer : JsonSerializer<ZonedDateTime> {
    // 输出时使用标准ISO_INSTANT格式
    private val formatter = DateTimeFormatter.ISO_INSTANT

    override fun serialize(src: ZonedDateTime?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // For example, 15:10:05.463+08:00 is shifted to 07:10:05.463 and printed with a trailing
        // Z.
        return if (src == null) JsonNull.INSTANCE
        else JsonPrimitive(formatter.format(src.withZoneSameInstant(ZoneOffset.UTC)))
    }
}
