/*
 * Handles every delivered intent the same way, without checking its action. launchAlarm runs even
 * when no listener is set, but an exception thrown by the listener would stop it from running.
 */
package com.quadania.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机自启广播接收器。
 *
 * 先通知已配置的开机监听器，再调用 KeepAlive.launchAlarm 启动定时保活。
 */
public class AutoBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeepAliveConfigs.OnBootReceivedListener listener = KeepAliveConfigs.bootReceivedListener;
        if (listener != null) {
            listener.onReceive(context, intent);
        }
        KeepAlive.launchAlarm(context);
    }

}
