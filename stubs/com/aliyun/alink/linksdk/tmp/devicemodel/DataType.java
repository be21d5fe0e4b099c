// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.tmp.devicemodel;

public class DataType {
    public String type;
    /** a list of member specs for a struct, a map of limits otherwise */
    public Object specs;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Object getSpecs() { return specs; }
    public void setSpecs(Object specs) { this.specs = specs; }
}
