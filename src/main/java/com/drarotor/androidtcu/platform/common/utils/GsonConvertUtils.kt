/*
 * Wraps Gson and FastJSON for converting objects to JSON and back. The reified inline versions use
 * Gson, while the overloads that take a Class or TypeReference use FastJSON. Every parse method
 * catches exceptions, prints them, and returns null, so callers must handle null for both
 * malformed and mismatched input.
 */
package com.drarotor.androidtcu.platform.common.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * Gson转换工具类（支持泛型）
 */
object GsonConvertUtils {
    /**
     * Bean转Json（基础版本）
     */
    fun <T> beanToJson(bean: T): String {
        // A new default Gson is built on each call, so null fields are left out of the output.
        return Gson().toJson(bean)
    }

    /**
     * Bean转Json（带格式配置）
     */
    fun <T> beanToJsonWithConfig(bean: T): String {
        // Unlike beanToJson, this keeps null fields, indents the output, and writes Date fields
        // with the given pattern.
        return GsonBuilder()
            .setPrettyPrinting()
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()
            .toJson(bean)
    }

    /**
     * Json转Bean（内联泛型版本）
     */
    inline fun <reified T> jsonToBean(json: String): T? {
        return try {
            val gson = Gson()
            // The reified T gives a concrete class here, but any generic type arguments of T are
            // erased.
            gson.fromJson(json, T::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Json转List（内联泛型版本）
     */
    inline fun <reified T> jsonToList(json: String): ArrayList<T>? {
        return try {
            val gson = Gson()
            // The anonymous TypeToken is created inside a reified inline function, so it captures
            // the caller's concrete element type.
            gson.fromJson(json, object : TypeToken<ArrayList<T>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Json转Bean（基础版本，使用FastJSON）
     */
    fun <T> jsonToBean(json: String, clazz: Class<T>): T? {
        return try {
            // This overload is chosen when an explicit Class is passed, and it uses FastJSON
            // instead of Gson.
            JSON.parseObject(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Json转List（FastJSON版本）
     */
    fun <T> jsonToList(json: String, reference: TypeReference<List<T>>): List<T>? {
        return try {
            // The TypeReference keeps the element type, which a plain Class argument cannot carry.
            JSON.parseObject(json, reference)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
