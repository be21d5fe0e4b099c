/*
 * Converts JSON text into Link Kit ValueWrapper data for upload, either as the fields of a
 * struct-typed property or as the output parameters of an event. Both conversions first find the
 * model definition by identifier through getProperty or getEvent, which search
 * LinkKit.getInstance().deviceThing. They then parse the JSON with fastjson and walk the model's
 * field list, choosing a wrapper from each field's declared type string. getInt and getDouble
 * parse text without throwing and return DEF_VALUE or null instead, and callers test for those
 * values. Lookup and parse failures are logged and give null, while a bad value in event data ends
 * the loop and returns the parameters gathered so far.
 */
package com.drarotor.androidtcu.platform.core.connection.impl

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.aliyun.alink.linkkit.api.LinkKit
import com.aliyun.alink.linksdk.tmp.api.OutputParams
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper
import com.aliyun.alink.linksdk.tmp.devicemodel.Event
import com.aliyun.alink.linksdk.tmp.devicemodel.Property
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils
import com.google.gson.reflect.TypeToken
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import org.slf4j.LoggerFactory
import java.util.regex.Pattern

object JsonToWrapperUtils {
    private val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    /**
     * Sentinel that getInt returns for empty or unparseable text. A real input of "-2147483648"
     * gives the same value, so callers that check for it treat that input as invalid.
     */
    const val DEF_VALUE = Integer.MIN_VALUE
    val pattern = Pattern.compile("^[-\\+]?[.\\d]*$");

    /**
     * json数据转成结构体
     */
    fun jsonToWrapper(identifier: String, value: String): HashMap<String, ValueWrapper<*>?>? {
        try {
            // getProperty returns null when the identifier is not in the device's property list.
            var property = getProperty(identifier) ?: run {
                logger.error("identifier=$identifier 不存在")
                return null
            }
            // A struct property's specs hold one map per field, and each map has "identifier" and
            // "dataType" entries. If specs is not a List, the cast throws and the catch below
            // returns null.
            val params = property.dataType.specs as List<Map<String, Any>>
            if (params.isNullOrEmpty()) {
                logger.error("云端创建的struct结构为空，不上传任何值。")
                return null
            }
            var jsonObject = JSON.parseObject(value)

            val kitValues: MutableMap<String, ValueWrapper<*>?> = HashMap()
            // A field is wrapped only when the model names it, gives it a type, and the JSON
            // contains it, so fields missing from the JSON are left out of the struct.
            params.indices.forEach { i ->
                val map = params[i] as Map<String, Any>
                var identifier = map["identifier"] as String?
                var dataType: String? = null
                // A missing "dataType" map makes this cast throw, which aborts the whole
                // conversion through the catch.
                dataType = ((map["dataType"] as Map<*, *>)["type"] as String?)
                if (identifier != null && jsonObject.containsKey(identifier) && dataType != null) {
                    when (dataType) {
                        "int" -> {
                            // Non-numeric text is not rejected here: "abc" is stored as
                            // IntValueWrapper(DEF_VALUE).
                            kitValues[identifier] = ValueWrapper.IntValueWrapper(
                                getInt(
                                    jsonObject.get(
                                        identifier
                                    ).toString()
                                )
                            )
                        }

                        "text" -> {
                            // The value is cast rather than converted, so a JSON number such as 5
                            // throws a ClassCastException and the method returns null.
                            kitValues[identifier] =
                                ValueWrapper.StringValueWrapper(jsonObject.get(identifier) as String?)
                        }

                        "float", "double" -> {
                            // getDouble returns null for text outside the pattern, and that null
                            // is passed to the wrapper.
                            kitValues[identifier] =
                                ValueWrapper.DoubleValueWrapper(getDouble(jsonObject.get(identifier).toString()))
                        }

                        "bool" -> {
                            // A bool is read as integer text, e.g. "1". Other text gives
                            // DEF_VALUE and is not uploaded.
                            val boolValue = getInt(jsonObject.get(identifier).toString())
                            if (boolValue == DEF_VALUE) {
                                logger.error("数据格式不对")
                            } else {
                                kitValues.put(
                                    identifier,
                                    ValueWrapper.BooleanValueWrapper(boolValue)
                                )
                            }
                        }

                        "date" -> {
                            // isValidInt only checks that the text is not empty, so any non-empty
                            // text, even "abc", is wrapped as a date string.
                            if (isValidInt(jsonObject.get(identifier).toString())) {
                                kitValues[identifier] = ValueWrapper.DateValueWrapper(jsonObject[identifier].toString())
                            } else {
                                logger.error("数据格式不对")
                            }
                        }

                        "enum" -> {
                            kitValues[identifier] = ValueWrapper.EnumValueWrapper(
                                getInt(
                                    jsonObject[identifier].toString()
                                )
                            )
                        }

                        else -> {
                            // Any other declared type, such as a nested struct or an array, is
                            // logged and left out of the struct.
                            logger.error("数据格式不支持")
                        }
                    }
                }
            }
            // The result has a single entry keyed by the method's identifier parameter. The loop's
            // identifier shadows that name only inside the lambda. For example, "pos" with
            // {"lat":"1.5"}, where lat is declared double, gives {"pos": Struct{"lat": 1.5}}.
            return HashMap<String, ValueWrapper<*>?>().also {
                it[identifier] = ValueWrapper.StructValueWrapper(kitValues)
            }
        } catch (e: Exception) {
            // Any exception, including failed casts or unparseable JSON, is logged and returns
            // null.
            logger.error("数据格式错误$e")
            return null
        }
    }

    /**
     * json数据转成事件输出参数
     */
    fun jsonToOutputParams(identifier: String, mapEventData: String): OutputParams? {
        // Converted parameters collect here. An early return hands back whatever has been added so
        // far.
        val outputParams: MutableMap<String, ValueWrapper<*>> =
            HashMap()
        // An exception during the lookup and a missing event both end the call with null.
        val event = try {
            getEvent(identifier)
        } catch (e: Exception) {
            logger.error("$identifier getEvent failed: $e")
            return null
        } ?: run {
            logger.error("$identifier= 选择的事件为空")
            return null
        }
        try {
            val jsonObject = JSON.parseObject(mapEventData)
            if (jsonObject == null) {
                logger.error("$identifier 参数不能为空")
                return null
            }

            // An event with no output fields yields an empty OutputParams.
            val outputData = event.outputData ?: return OutputParams(outputParams)
            for (i in outputData.indices) {
                val arg = outputData[i] ?: continue
                val dataType = arg.dataType ?: continue
                var identifier = arg.identifier ?: continue;
                // The value is turned into text before the null check. A missing key gives the
                // text "null", and the next line skips that key.
                var mapValue = jsonObject[identifier].toString()
                if (jsonObject[identifier] == null) {
                    continue
                }
                val type = dataType.type
                when {
                    type == "int" -> {
                        // An unparseable int stops the loop, and every output field after this one
                        // is dropped.
                        val highValue = getInt(mapValue)
                        if (highValue == DEF_VALUE) {
                            logger.error("数据格式不对")
                            return OutputParams(outputParams)
                        }
                        outputParams[identifier] = ValueWrapper.IntValueWrapper(highValue)
                    }

                    // Float and double are both converted the same way into DoubleValueWrapper.
                    type == "float" -> {
                        val highValue = getDouble(mapValue)
                        if (highValue == null) {
                            logger.error("数据格式不对")
                            return OutputParams(outputParams)
                        }
                        outputParams[identifier] = ValueWrapper.DoubleValueWrapper(highValue)
                    }

                    type == "double" -> {
                        val highValue = getDouble(mapValue)
                        if (highValue == null) {
                            logger.error("数据格式不对")
                            return OutputParams(outputParams)
                        }
                        outputParams[identifier] = ValueWrapper.DoubleValueWrapper(highValue)
                    }

                    // Only 0 or 1 is accepted, so "true" gives DEF_VALUE and ends the conversion.
                    type == "bool" -> {
                        val value = getInt(mapValue)
                        if (value != 0 && value != 1) {
                            logger.error("数据格式不对")
                            return OutputParams(outputParams)
                        }
                        outputParams[identifier] = ValueWrapper.BooleanValueWrapper(value)
                    }

                    // Text and date values are taken in their string form without checks, so the
                    // number 5 becomes "5".
                    type == "text" -> {
                        outputParams[identifier] = ValueWrapper.StringValueWrapper(mapValue)
                    }

                    type == "date" -> {
                        outputParams[identifier] = ValueWrapper.DateValueWrapper(mapValue)
                    }

                    "enum".equals(type, ignoreCase = true) -> {
                        outputParams[identifier] = ValueWrapper.EnumValueWrapper(getInt(mapValue))
                    }

                    "array".equals(type, ignoreCase = true) -> {
                        //数组类型可以通过该方法传入一个参数数组
                        val arrayValueWrapper =
                            GsonUtils.fromJson<ValueWrapper.ArrayValueWrapper>(
                                mapValue,
                                object : TypeToken<ValueWrapper<*>>() {}.type
                            )
                        //向输出参数添加数组属性
                        outputParams[identifier] = arrayValueWrapper
                    }
                }
            }
            return OutputParams(outputParams)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            logger.error("数据格式错误$e")
            return null
        }

    }


    /**
     * Linear search in which the first property with an equal identifier wins, and null means no
     * match.
     */
    fun getProperty(identifier: String): Property? {
        // 获取所有属性列表
        val properties: MutableList<Property> =
            LinkKit.getInstance().deviceThing.properties
        // 遍历属性列表来获取某条属性信息
        for (property in properties) {
            if (property.identifier == identifier) {
                return property
            }
        }
        return null
    }

    /**
     * 根据Identifier从事件列表中获取事件
     */
    fun getEvent(identifier: String): Event? {
        //获取所有事件列表
        val events: MutableList<Event> =
            LinkKit.getInstance().deviceThing.events
        //遍历事件列表来获取某条事件信息
        for (event in events) {
            // First event with an equal identifier wins, and the method returns null when none
            // matches.
            if (event.identifier == identifier) {
                return event
            }
        }
        return null
    }

    fun isValidDouble(`val`: String?): Boolean {
        // Null and empty strings are rejected before matching, so the matcher never sees null.
        if (TextUtils.isEmpty(`val`)) {
            return false
        }
        var isValid = false
        try {
            isValid = pattern.matcher(`val`).matches()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isValid
    }

    fun getDouble(`val`: String): Double? {
        if (isValidDouble(`val`)) {
            return `val`.toDoubleOrNull()
        }
        return null
    }

    fun isValidInt(`val`: String?): Boolean {
        // Only checks for non-empty text. Digit and range checks are left to toInt in getInt.
        return !TextUtils.isEmpty(`val`)
    }

    /**
     * "42" gives 42. Both "4.2" and "99999999999" make toInt throw, which is caught and gives
     * DEF_VALUE, as does empty text.
     */
    fun getInt(`val`: String): Int {
        if (isValidInt(`val`)) {
            try {
                return `val`.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return DEF_VALUE
    }
}
