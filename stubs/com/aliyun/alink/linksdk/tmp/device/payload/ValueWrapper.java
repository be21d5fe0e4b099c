// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.tmp.device.payload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A typed thing-model value; toJsonValue() gives what goes into the Alink JSON. */
public class ValueWrapper<T> {
    protected String type;
    protected T value;

    public ValueWrapper() {
    }

    public ValueWrapper(String type, T value) {
        this.type = type;
        this.value = value;
    }

    public String getType() { return type; }
    public T getValue() { return value; }
    public void setValue(T value) { this.value = value; }

    public Object toJsonValue() {
        return value;
    }

    public static class IntValueWrapper extends ValueWrapper<Integer> {
        public IntValueWrapper(Integer value) { super("int", value); }
    }

    public static class DoubleValueWrapper extends ValueWrapper<Double> {
        public DoubleValueWrapper(Double value) { super("double", value); }
    }

    public static class StringValueWrapper extends ValueWrapper<String> {
        public StringValueWrapper(String value) { super("text", value); }
    }

    public static class BooleanValueWrapper extends ValueWrapper<Integer> {
        public BooleanValueWrapper(Integer value) { super("bool", value); }
    }

    public static class DateValueWrapper extends ValueWrapper<String> {
        public DateValueWrapper(String value) { super("date", value); }
    }

    public static class EnumValueWrapper extends ValueWrapper<Integer> {
        public EnumValueWrapper(Integer value) { super("enum", value); }
    }

    public static class StructValueWrapper extends ValueWrapper<Map<String, ValueWrapper>> {
        public StructValueWrapper(Map<String, ? extends ValueWrapper> value) {
            super("struct", new LinkedHashMap<String, ValueWrapper>(value));
        }

        @Override
        public Object toJsonValue() {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, ValueWrapper> e : value.entrySet()) {
                out.put(e.getKey(), e.getValue() == null ? null : e.getValue().toJsonValue());
            }
            return out;
        }
    }

    public static class ArrayValueWrapper extends ValueWrapper<List<ValueWrapper>> {
        public ArrayValueWrapper(List<ValueWrapper> value) { super("array", value); }

        @Override
        public Object toJsonValue() {
            List<Object> out = new ArrayList<>();
            for (ValueWrapper v : value) out.add(v == null ? null : v.toJsonValue());
            return out;
        }
    }
}
