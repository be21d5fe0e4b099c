// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.tools;

import android.util.Log;

import com.aliyun.alink.linksdk.tools.log.ILogDispatcher;

/** SDK log: writes to android.util.Log and hands each line (3 DEBUG .. 6 ERROR) to the dispatcher if one is set. */
public class ALog {
    private static volatile ILogDispatcher dispatcher;

    public static void setLogDispatcher(ILogDispatcher d) {
        dispatcher = d;
    }

    private static void dispatch(int type, String tag, String msg) {
        ILogDispatcher d = dispatcher;
        if (d != null) {
            d.log(type, tag, msg);
        }
    }

    public static void d(String tag, String msg) { Log.d(tag, msg); dispatch(3, tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); dispatch(4, tag, msg); }
    public static void w(String tag, String msg) { Log.w(tag, msg); dispatch(5, tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); dispatch(6, tag, msg); }
}
