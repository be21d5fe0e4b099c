package com.quadania.keepalive;

import android.content.Context;
import android.content.Intent;

/**
 * 保活配置。
 */
public final class KeepAliveConfigs {

    /** 开机广播监听，可为空；在拉起闹钟之前调用。 */
    public static volatile OnBootReceivedListener bootReceivedListener;

    private KeepAliveConfigs() {}

    public interface OnBootReceivedListener {
        void onReceive(Context context, Intent intent);
    }
}
