/*
 * Stand-in for com.yanzhenjie.andserver.Context, which the served AndServer 2.1.12 lacks. It is the
 * android.content.Context handed to AndServer (so the served DispatcherHandler puts it into each
 * request as "android.context"), wrapping the running Application. It names the package whose
 * "generator" sub-package holds the app's registers (read by ComponentRegister) and carries the
 * build time that ConfigRegister sets and AppConfig reads.
 */
package com.yanzhenjie.andserver;

import android.app.ActivityThread;
import android.content.ContextWrapper;

public class Context extends ContextWrapper {
    private final String mPackageName;
    private String mBuildTime;

    public Context(String packageName) {
        super(ActivityThread.currentApplication());
        mPackageName = packageName;
    }

    /** The package whose ".generator" sub-package holds the registers. */
    public String getComponentPackage() {
        return mPackageName;
    }

    public String getBuildTime() {
        return mBuildTime;
    }

    public void setBuildTime(String buildTime) {
        mBuildTime = buildTime;
    }
}
