// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linkkit.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.dm.api.DMConfigParams;
import com.aliyun.alink.dm.api.LogManager;
import com.aliyun.alink.dm.g.ConnectNotifyRegistry;
import com.aliyun.alink.dm.model.RequestModel;
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.log.IDGenerater;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device entry: init() opens the MQTT connection of the device triple to mqttClientConfig.channelHost
 * (tcp:// for secureMode 3, ssl:// otherwise), signs in with user "deviceName&productKey" and an HMAC-SHA256
 * password keyed by the device secret, subscribes the device's downstream topics and, with enableThingModel,
 * asks the cloud for the thing model (/thing/dsltemplate/get) before onInitDone.
 */
public class LinkKit {
    private static final LinkKit INSTANCE = new LinkKit();
    private final DeviceThing deviceThing = new DeviceThing();
    private IConnectNotifyListener initWatcher;

    public static LinkKit getInstance() {
        return INSTANCE;
    }

    public DeviceThing getDeviceThing() {
        return deviceThing;
    }

    public void registerOnPushListener(IConnectNotifyListener listener) {
        ConnectNotifyRegistry.getInstance().registerNotifyListener(listener);
    }

    public void unRegisterOnPushListener(IConnectNotifyListener listener) {
        ConnectNotifyRegistry.getInstance().unregisterNotifyListener(listener);
    }

    public void publish(MqttPublishRequest request, IConnectSendListener listener) {
        ConnectSDK.getInstance().send(request, listener);
    }

    public void reconnect() {
        ConnectSDK.getInstance().reconnect();
    }

    public void deinit() {
        ConnectSDK.getInstance().close();
    }

    public void init(Context context, final LinkKitInitParams params, final ILinkKitConnectListener listener) {
        final IoTMqttClientConfig cfg = params.mqttClientConfig;
        final String pk = cfg.productKey;
        final String dn = cfg.deviceName;
        deviceThing.productKey = pk;
        deviceThing.deviceName = dn;
        final boolean thingModel = params.ioTDMConfig != null && params.ioTDMConfig.enableThingModel;
        final boolean logPush = params.ioTDMConfig != null && params.ioTDMConfig.enableLogPush;
        if (initWatcher != null) {
            ConnectNotifyRegistry.getInstance().unregisterNotifyListener(initWatcher);
        }
        initWatcher = new IConnectNotifyListener() {
            private boolean done;

            @Override
            public void onNotify(String connectId, String topic, AMessage aMessage) {
            }

            @Override
            public boolean shouldHandle(String connectId, String topic) {
                return false;
            }

            @Override
            public void onConnectStateChange(String connectId, ConnectState connectState) {
                if (connectState != ConnectState.CONNECTED || done) return;
                done = true;
                if (logPush) {
                    DMConfigParams dm = new DMConfigParams();
                    dm.enableSDKLogPush = true;
                    LogManager logManager = LogManager.getInstance(params.deviceInfo);
                    logManager.init(dm);
                    logManager.subscribe(null);
                }
                if (!thingModel) {
                    listener.onInitDone(null);
                    return;
                }
                RequestModel<Object> model = new RequestModel<>();
                model.id = String.valueOf(IDGenerater.generateId());
                model.version = "1.0";
                model.method = "thing.dsltemplate.get";
                model.params = new HashMap<String, Object>();
                MqttPublishRequest request = new MqttPublishRequest();
                request.topic = "/sys/" + pk + "/" + dn + "/thing/dsltemplate/get";
                request.msgId = model.id;
                request.qos = 1;
                request.isRPC = true;
                request.payloadObj = model.toString();
                ConnectSDK.getInstance().send(request, new IConnectSendListener() {
                    @Override
                    public void onResponse(ARequest aRequest, AResponse aResponse) {
                        try {
                            deviceThing.loadTsl(JSON.parseObject(String.valueOf(aResponse.data)).getString("data"));
                            listener.onInitDone(deviceThing);
                        } catch (Exception e) {
                            AError error = new AError();
                            error.setMsg("thing model invalid: " + e);
                            listener.onError(error);
                        }
                    }

                    @Override
                    public void onFailure(ARequest aRequest, AError aError) {
                        listener.onError(aError);
                    }
                });
            }
        };
        ConnectNotifyRegistry.getInstance().registerNotifyListener(initWatcher);

        String clientId = pk + "." + dn;
        long timestamp = System.currentTimeMillis();
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(!cfg.receiveOfflineMsg);
        options.setKeepAliveInterval(60);
        options.setUserName(dn + "&" + pk);
        options.setPassword(sign(cfg.deviceSecret, "clientId" + clientId + "deviceName" + dn + "productKey" + pk + "timestamp" + timestamp).toCharArray());
        String scheme = cfg.secureMode == 3 ? "tcp://" : "ssl://";
        List<String> topics = Arrays.asList(
                "/sys/" + pk + "/" + dn + "/#",
                "/ext/ntp/" + pk + "/" + dn + "/response",
                "/ext/rrpc/#",
                "/ota/device/upgrade/" + pk + "/" + dn,
                "/broadcast/" + pk + "/#");
        try {
            ConnectSDK.getInstance().open(scheme + cfg.channelHost,
                    clientId + "|securemode=" + cfg.secureMode + ",signmethod=hmacsha256,timestamp=" + timestamp + "|", options, topics);
        } catch (Exception e) {
            AError error = new AError();
            error.setMsg(e.toString());
            listener.onError(error);
        }
    }

    private static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
