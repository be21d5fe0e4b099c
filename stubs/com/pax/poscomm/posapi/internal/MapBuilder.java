/* Stand-in for the PAX communication SDK's MapBuilder (com.pax.poscomm, not served). */
package com.pax.poscomm.posapi.internal;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder<K, V> {
    private final Map<K, V> map = new HashMap<>();

    public static <K, V> MapBuilder<K, V> create() {
        return new MapBuilder<>();
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> build() {
        return map;
    }
}
