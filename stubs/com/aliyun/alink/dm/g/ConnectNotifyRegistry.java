// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.dm.g;

import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each downstream message and connection state change to the registered listeners. */
public class ConnectNotifyRegistry {
    private static final ConnectNotifyRegistry INSTANCE = new ConnectNotifyRegistry();
    private final CopyOnWriteArrayList<IConnectNotifyListener> listeners = new CopyOnWriteArrayList<>();

    public static ConnectNotifyRegistry getInstance() {
        return INSTANCE;
    }

    public void registerNotifyListener(IConnectNotifyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterNotifyListener(IConnectNotifyListener listener) {
        listeners.remove(listener);
    }

    public void notifyMessage(String connectId, String topic, AMessage message) {
        for (IConnectNotifyListener l : listeners) {
            try {
                if (l.shouldHandle(connectId, topic)) {
                    l.onNotify(connectId, topic, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyState(String connectId, ConnectState state) {
        for (IConnectNotifyListener l : listeners) {
            try {
                l.onConnectStateChange(connectId, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
