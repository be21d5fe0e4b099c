// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.cmp.connect.channel;

import com.aliyun.alink.linksdk.cmp.core.base.ARequest;

public class MqttSubscribeRequest extends ARequest {
    public String topic;
    public int qos = 0;
    public boolean isSubscribe = true;
}
