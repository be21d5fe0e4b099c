/*
 * Stand-in for the PAX model library's BaseUnPackUtil (com.pax.posmodel, not served): runs the
 * unpacker's method for the protocol type, and takes the properties out of a PJ response envelope.
 */
package com.pax.posmodel.internal.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;
import com.pax.posmodel.constant.ProtoType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseUnPackUtil {

    public static <T> T doUnpack(String data, Class<T> responseClass, ProtoType protoType, Class<? extends BaseUnpacker> unpackerClass) {
        try {
            for (Method method : unpackerClass.getMethods()) {
                StrategyType type = method.getAnnotation(StrategyType.class);
                if (type != null && type.value() == protoType) {
                    return responseClass.cast(method.invoke(unpackerClass.getDeclaredConstructor().newInstance(), data));
                }
            }
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        throw new IllegalArgumentException("No unpacker for " + protoType);
    }

    /** The properties of the first response entry, as JSON; "{}" when it has none. */
    public static String unpackSinglePjResponse(String data) {
        JsonObject entry = JsonParser.parseString(data).getAsJsonObject()
                .getAsJsonArray("response").get(0).getAsJsonObject();
        JsonElement properties = entry.get("properties");
        return properties == null || properties.isJsonNull() ? "{}" : properties.toString();
    }
}
