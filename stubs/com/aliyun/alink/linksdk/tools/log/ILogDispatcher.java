// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.tools.log;

public interface ILogDispatcher {
    void log(int type, String tag, String msg);
}
