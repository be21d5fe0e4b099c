// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.tmp.devicemodel;

/** A property of the thing model. */
public class Property extends Arg {
}
