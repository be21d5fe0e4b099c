// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linkkit.api;

public class IoTMqttClientConfig {
    public String productKey;
    public String deviceName;
    public String deviceSecret;
    /** "host:port" of the broker */
    public String channelHost;
    /** 2: TLS, 3: plain TCP */
    public int secureMode = 2;
    public boolean receiveOfflineMsg = false;
    public boolean isCheckChannelRootCrt = false;

    public IoTMqttClientConfig(String productKey, String deviceName, String deviceSecret) {
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.deviceSecret = deviceSecret;
    }
}
