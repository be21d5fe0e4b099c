/*
 * Stand-in for the native library keep_alive (a forked daemon process that watches the app's
 * process and restarts it), which is not in the first commit. It is a plain host stand-in: a
 * Robolectric shadow (registered in robolectric.properties) giving NativeKeepAlive.doDaemon a
 * body. Here the app and its host are one JVM, so there is no separate process to guard: the call
 * returns at once and the daemon never reports itself dead.
 */
package com.quadania.keepalive;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.quadania.keepalive.NativeKeepAlive")
public class ShadowNativeKeepAlive {

    @Implementation
    protected void doDaemon(String pkgName, String bootStrapReceiverAction, String bootStrapReceiverClz,
                            String bootStrapServiceClz, int keepAliveInterval, long farmTimeout) {
    }
}
