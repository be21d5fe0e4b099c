// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linkkit.api;

import com.aliyun.alink.dm.api.DeviceInfo;
import com.aliyun.alink.dm.api.IoTApiClientConfig;

import java.util.Map;

public class LinkKitInitParams {
    public DeviceInfo deviceInfo;
    public IoTApiClientConfig connectConfig;
    public Map<String, Object> propertyValues;
    public IoTMqttClientConfig mqttClientConfig;
    public IoTDMConfig ioTDMConfig;
}
