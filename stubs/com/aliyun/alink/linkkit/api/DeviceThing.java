// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linkkit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.dm.model.RequestModel;
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tmp.devicemodel.Event;
import com.aliyun.alink.linksdk.tmp.devicemodel.Property;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.listener.IPublishResourceListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.log.IDGenerater;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The device's thing model (read from the cloud's TSL) and its property and event posts. */
public class DeviceThing {
    private final List<Property> properties = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    String productKey;
    String deviceName;

    public List<Property> getProperties() {
        return properties;
    }

    public List<Event> getEvents() {
        return events;
    }

    /** Reads a TSL JSON ({"properties":[...],"events":[...]}) into the model. */
    void loadTsl(String tsl) {
        JSONObject o = JSON.parseObject(tsl);
        properties.clear();
        events.clear();
        if (o == null) return;
        if (o.getJSONArray("properties") != null) properties.addAll(o.getJSONArray("properties").toJavaList(Property.class));
        if (o.getJSONArray("events") != null) events.addAll(o.getJSONArray("events").toJavaList(Event.class));
    }

    public void thingPropertyPost(Map<String, ? extends ValueWrapper> params, IPublishResourceListener listener) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, ? extends ValueWrapper> e : params.entrySet()) {
            values.put(e.getKey(), e.getValue() == null ? null : e.getValue().toJsonValue());
        }
        post("/sys/" + productKey + "/" + deviceName + "/thing/event/property/post", "thing.event.property.post", values, "property", listener);
    }

    public void thingEventPost(String identifier, Map<String, ? extends ValueWrapper> params, IPublishResourceListener listener) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, ? extends ValueWrapper> e : params.entrySet()) {
            values.put(e.getKey(), e.getValue() == null ? null : e.getValue().toJsonValue());
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("value", values);
        body.put("time", System.currentTimeMillis());
        post("/sys/" + productKey + "/" + deviceName + "/thing/event/" + identifier + "/post", "thing.event." + identifier + ".post", body, identifier, listener);
    }

    private void post(String topic, String method, Object params, final String resId, final IPublishResourceListener listener) {
        RequestModel<Object> model = new RequestModel<>();
        model.id = String.valueOf(IDGenerater.generateId());
        model.version = "1.0";
        model.method = method;
        model.params = params;
        MqttPublishRequest request = new MqttPublishRequest();
        request.topic = topic;
        request.msgId = model.id;
        request.qos = 1;
        request.isRPC = listener != null;
        request.payloadObj = model.toString();
        ConnectSDK.getInstance().send(request, new IConnectSendListener() {
            @Override
            public void onResponse(ARequest aRequest, AResponse aResponse) {
                if (listener != null) listener.onSuccess(resId, aResponse.data);
            }

            @Override
            public void onFailure(ARequest aRequest, AError aError) {
                if (listener != null) listener.onError(resId, aError);
            }
        });
    }
}
