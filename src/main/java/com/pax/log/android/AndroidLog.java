/*
 * Console side for Android. Each level goes to the matching android.util.Log method, while file
 * writes still go through the inherited FileLogger.
 */
package com.pax.log.android;

import android.util.Log;

import com.pax.log.FileLogAdapter;

public final class AndroidLog extends FileLogAdapter {

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, nullToEmpty(msg));
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, nullToEmpty(msg));
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, nullToEmpty(msg));
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, nullToEmpty(msg));
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, nullToEmpty(msg));
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, nullToEmpty(msg), tr);
    }

    @Override
    public void etf(String subTag, Throwable tr) {
        // Uses Android's own stack-trace formatter instead of LogUtils to build the file text.
        fileLogger.e(subTag, Log.getStackTraceString(tr));
    }

    public static String nullToEmpty(String msg) {
        // Null messages become empty strings before they reach Log.
        return null == msg ? "" : msg;
    }
}
