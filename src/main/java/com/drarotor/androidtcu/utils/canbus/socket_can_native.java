/*
 * Declares the JNI calls SocketCan uses, implemented in the app_native library, which loads once
 * when the class is first initialised.
 */
package com.drarotor.androidtcu.utils.canbus;

public class socket_can_native
{
    static {
        System.loadLibrary("app_native");
    }

    public native int socketcanOpen(String name, long[] filtercfg, int filterlen, int readtimeout, int writetimeout);
    public native int socketcanClose(int fd);
    public native int socketcanWrite(int fd, byte[] txbuf);
    public native byte[] socketcanRead(int fd);
}
