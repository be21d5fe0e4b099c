/*
 * Wraps Gson to turn objects into JSON and back, and to read one top-level field as text.
 */
package com.drarotor.androidtcu.utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object JsonUtil {

    const val TAG = "jsonUtil"

    /**
     * bean转json
     */
    fun toJsonString(obj: Any?): String? {
        var gson = Gson()
        return gson.toJson(obj)
    }

    /**
     * json转bean
     *
     * @param cls  bean类
     */
    fun <T> toBean(json: String, cls: Class<T>?): T? {
        var gson = Gson()
        var bean: T? = null
        try {
            // Malformed JSON is caught and logged, so the method returns null instead of throwing.
            bean = gson.fromJson<T>(json, cls)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bean
    }

    /**
     * 获得key-value （能格式化的）
     */
    fun getValue(json: String, key: String?): String? {
        val parse = JsonParser()
        var `object`: JsonObject?
        try {
            `object` = parse.parse(json)
                .asJsonObject
            if (`object`.has(key)) {
                // A value that is not a primitive makes asString throw, which is caught, giving
                // null; a missing key also gives null.
                return `object`[key].asString
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }

        return null
    }
}
