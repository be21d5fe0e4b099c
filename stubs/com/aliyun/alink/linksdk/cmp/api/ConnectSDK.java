// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.cmp.api;

import com.aliyun.alink.dm.g.ConnectNotifyRegistry;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttSubscribeRequest;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSubscribeListener;
import com.aliyun.alink.linksdk.tools.AError;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The persistent MQTT connection. Downstream messages go to ConnectNotifyRegistry; an RPC publish waits for
 * the message on its topic + "_reply" whose "id" matches and hands it to the send listener. The cloud broker
 * never returns a device's own messages to it, a plain broker does: those copies are dropped here.
 */
public class ConnectSDK {
    private static final ConnectSDK INSTANCE = new ConnectSDK();
    private static final String PERSISTENT_CONNECT_ID = "LINK_PERSISTENT";

    private volatile MqttAsyncClient client;
    private MqttConnectOptions options;
    private List<String> downTopics;
    private final Map<String, Object[]> pendingRpc = new ConcurrentHashMap<>();
    private final Map<String, Integer> ownCopies = new ConcurrentHashMap<>();

    public static ConnectSDK getInstance() {
        return INSTANCE;
    }

    public String getPersistentConnectId() {
        return PERSISTENT_CONNECT_ID;
    }

    public boolean isConnected() {
        MqttAsyncClient c = client;
        return c != null && c.isConnected();
    }

    /** Opens the persistent connection; CONNECTED is notified once the downstream topics are subscribed. */
    public synchronized void open(String serverUri, String clientId, MqttConnectOptions opts, List<String> topics) throws Exception {
        close();
        options = opts;
        downTopics = topics;
        MqttAsyncClient c = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
        c.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                ConnectNotifyRegistry.getInstance().notifyState(PERSISTENT_CONNECT_ID, ConnectState.DISCONNECTED);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                onArrived(topic, message.getPayload());
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client = c;
        connect(c);
    }

    public synchronized void reconnect() {
        MqttAsyncClient c = client;
        if (c != null && !c.isConnected()) {
            connect(c);
        }
    }

    private void connect(final MqttAsyncClient c) {
        try {
            c.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    try {
                        String[] filters = downTopics.toArray(new String[0]);
                        int[] qos = new int[filters.length];
                        if (filters.length > 0) {
                            c.subscribe(filters, qos).waitForCompletion(10000);
                        }
                        ConnectNotifyRegistry.getInstance().notifyState(PERSISTENT_CONNECT_ID, ConnectState.CONNECTED);
                    } catch (Exception e) {
                        ConnectNotifyRegistry.getInstance().notifyState(PERSISTENT_CONNECT_ID, ConnectState.CONNECTFAIL);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    ConnectNotifyRegistry.getInstance().notifyState(PERSISTENT_CONNECT_ID, ConnectState.CONNECTFAIL);
                }
            });
        } catch (Exception e) {
            ConnectNotifyRegistry.getInstance().notifyState(PERSISTENT_CONNECT_ID, ConnectState.CONNECTFAIL);
        }
    }

    public synchronized void close() {
        MqttAsyncClient c = client;
        client = null;
        if (c != null) {
            try {
                if (c.isConnected()) {
                    c.disconnectForcibly(1000);
                }
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void onArrived(String topic, byte[] payload) {
        String key = topic + "\n" + new String(payload, StandardCharsets.UTF_8);
        Integer n = ownCopies.get(key);
        if (n != null) {
            if (n <= 1) ownCopies.remove(key); else ownCopies.put(key, n - 1);
            return;
        }
        if (topic.endsWith("_reply")) {
            try {
                String id = com.alibaba.fastjson.JSON.parseObject(new String(payload, StandardCharsets.UTF_8)).getString("id");
                Object[] pending = pendingRpc.remove(topic + "\n" + id);
                if (pending != null) {
                    AResponse response = new AResponse();
                    response.data = new String(payload, StandardCharsets.UTF_8);
                    ((IConnectSendListener) pending[1]).onResponse((ARequest) pending[0], response);
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        AMessage message = new AMessage();
        message.data = payload;
        ConnectNotifyRegistry.getInstance().notifyMessage(PERSISTENT_CONNECT_ID, topic, message);
    }

    public void send(ARequest request, IConnectSendListener listener) {
        if (!(request instanceof MqttPublishRequest)) {
            fail(request, listener, "unsupported request");
            return;
        }
        final MqttPublishRequest p = (MqttPublishRequest) request;
        MqttAsyncClient c = client;
        if (c == null || !c.isConnected()) {
            fail(request, listener, "not connected");
            return;
        }
        byte[] payload = p.payloadObj instanceof byte[] ? (byte[]) p.payloadObj
                : String.valueOf(p.payloadObj).getBytes(StandardCharsets.UTF_8);
        String rpcId = null;
        if (p.isRPC && listener != null) {
            try {
                rpcId = com.alibaba.fastjson.JSON.parseObject(new String(payload, StandardCharsets.UTF_8)).getString("id");
            } catch (Exception ignored) {
            }
            if (rpcId == null) rpcId = p.msgId;
            pendingRpc.put(p.topic + "_reply\n" + rpcId, new Object[]{p, listener});
        }
        final boolean waitsReply = rpcId != null;
        String key = p.topic + "\n" + new String(payload, StandardCharsets.UTF_8);
        ownCopies.merge(key, 1, Integer::sum);
        try {
            MqttMessage m = new MqttMessage(payload);
            m.setQos(p.qos);
            c.publish(p.topic, m, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (!waitsReply && listener != null) {
                        listener.onResponse(p, new AResponse());
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    fail(p, listener, String.valueOf(exception));
                }
            });
        } catch (Exception e) {
            ownCopies.remove(key);
            fail(request, listener, e.toString());
        }
    }

    public void subscribe(String connectId, MqttSubscribeRequest request, final IConnectSubscribeListener listener) {
        MqttAsyncClient c = client;
        try {
            if (c == null) throw new IllegalStateException("not connected");
            IMqttActionListener done = new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (listener != null) listener.onSuccess();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (listener != null) listener.onFailure(error(String.valueOf(exception)));
                }
            };
            if (request.isSubscribe) {
                c.subscribe(request.topic, request.qos, null, done);
            } else {
                c.unsubscribe(request.topic, null, done);
            }
        } catch (Exception e) {
            if (listener != null) listener.onFailure(error(e.toString()));
        }
    }

    private static AError error(String msg) {
        AError e = new AError();
        e.setCode(-1);
        e.setMsg(msg);
        return e;
    }

    private static void fail(ARequest request, IConnectSendListener listener, String msg) {
        if (listener != null) listener.onFailure(request, error(msg));
    }
}
