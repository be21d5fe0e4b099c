// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.tmp.devicemodel;

import java.util.List;

/** An event of the thing model. */
public class Event {
    public String identifier;
    public String type;
    public List<Arg> outputData;

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public List<Arg> getOutputData() { return outputData; }
    public void setOutputData(List<Arg> outputData) { this.outputData = outputData; }
}
