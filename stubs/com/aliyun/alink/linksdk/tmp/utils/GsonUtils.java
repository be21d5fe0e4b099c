// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.tmp.utils;

import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Gson that reads JSON values into ValueWrappers (array, struct, number, text, bool). */
public class GsonUtils {
    private static final JsonDeserializer<ValueWrapper> WRAPPER = GsonUtils::wrap;
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(ValueWrapper.class, WRAPPER).create();

    private static ValueWrapper wrap(JsonElement json, Type type, com.google.gson.JsonDeserializationContext ctx) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonArray()) {
            List<ValueWrapper> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(wrap(e, type, ctx));
            return new ValueWrapper.ArrayValueWrapper(list);
        }
        if (json.isJsonObject()) {
            Map<String, ValueWrapper> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) map.put(e.getKey(), wrap(e.getValue(), type, ctx));
            return new ValueWrapper.StructValueWrapper(map);
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return new ValueWrapper.BooleanValueWrapper(p.getAsBoolean() ? 1 : 0);
        if (p.isNumber()) {
            double d = p.getAsDouble();
            if (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE) return new ValueWrapper.IntValueWrapper((int) d);
            return new ValueWrapper.DoubleValueWrapper(d);
        }
        return new ValueWrapper.StringValueWrapper(p.getAsString());
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type) {
        Type t = type;
        if (type instanceof java.lang.reflect.ParameterizedType
                && ((java.lang.reflect.ParameterizedType) type).getRawType() == ValueWrapper.class) {
            t = ValueWrapper.class;
        }
        return (T) GSON.fromJson(json, t);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
