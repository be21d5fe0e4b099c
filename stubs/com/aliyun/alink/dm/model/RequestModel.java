// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.dm.model;

import com.alibaba.fastjson.JSON;

/** An Alink request: {"id","version","params","method"}; toString() gives its JSON. */
public class RequestModel<T> {
    public String id;
    public String version;
    public String method;
    public T params;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
