// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linkkit.api;

public class IoTDMConfig {
    /** fetch the thing model (properties, events) from the cloud at start */
    public boolean enableThingModel = false;
    public boolean enableGateway = false;
    /** post the SDK log to the cloud (LogManager) */
    public boolean enableLogPush = false;
}
