// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.tmp.api;

import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;

import java.util.HashMap;
import java.util.Map;

/** The output parameters of an event. */
public class OutputParams extends HashMap<String, ValueWrapper> {
    public OutputParams() {
    }

    public OutputParams(Map<String, ? extends ValueWrapper> params) {
        super(params);
    }
}
