package com.quadania.keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 保活入口：设置闹钟拉起应用。
 */
public final class KeepAlive {

    private static final int REQUEST_CODE = 0x4B41;
    private static final long LAUNCH_DELAY_MS = 3000;

    /** 最近一次拉起用的应用上下文，守护进程死亡时再次拉起。 */
    static volatile Context appContext;

    private KeepAlive() {}

    /**
     * 设置闹钟，到时启动本应用的启动页。
     */
    public static void launchAlarm(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = app;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent operation = PendingIntent.getActivity(app, REQUEST_CODE, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + LAUNCH_DELAY_MS, operation);
    }
}
