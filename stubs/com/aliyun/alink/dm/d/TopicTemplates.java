// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.dm.d;

public class TopicTemplates {
    public static final String configGetTopic = "/sys/{productKey}/{deviceName}/thing/config/log/get";
    public static final String logPostTopic = "/sys/{productKey}/{deviceName}/thing/log/post";
    public static final String subscribeTopic = "/sys/{productKey}/{deviceName}/thing/config/log/push";
}
