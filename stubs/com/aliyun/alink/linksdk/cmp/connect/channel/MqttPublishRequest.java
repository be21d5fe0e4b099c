// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.cmp.connect.channel;

import com.aliyun.alink.linksdk.cmp.core.base.ARequest;

public class MqttPublishRequest extends ARequest {
    public String topic;
    public String msgId;
    public int qos = 0;
    /** when true, the answer on topic + "_reply" is handed to the send listener */
    public boolean isRPC = false;
    /** a String or byte[] payload */
    public Object payloadObj;

    @Override
    public String toString() {
        return "MqttPublishRequest{topic=" + topic + ", msgId=" + msgId + "}";
    }
}
