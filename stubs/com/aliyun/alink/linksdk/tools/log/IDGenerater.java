// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.tools.log;

import java.util.concurrent.atomic.AtomicLong;

public class IDGenerater {
    private static final AtomicLong NEXT = new AtomicLong(1);

    public static long generateId() {
        return NEXT.getAndIncrement();
    }
}
