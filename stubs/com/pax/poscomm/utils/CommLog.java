/*
 * Stand-in for the PAX communication SDK's CommLog (com.pax.poscomm, not served): the SDK's log,
 * written through the app's own com.pax.log PaxLogWrapper with a print and a write level.
 */
package com.pax.poscomm.utils;

import com.pax.log.PaxLogWrapper;

public final class CommLog {
    public static final PaxLogWrapper log = new PaxLogWrapper(1);

    static {
        log.setTag("POSLink");
        log.setLogLevel(4, 8);
    }

    public static void v(String msg) {
        log.v(msg);
    }

    public static void d(String msg) {
        log.d(msg);
    }

    public static void e(String msg) {
        log.e(msg);
    }

    /** Prints whatever the levels are. */
    public static void print(String msg) {
        System.out.println("POSLink: " + msg);
    }

    public static void exceptionLog(Exception e) {
        log.e(String.valueOf(e));
    }

    public static int getLogPrintLevel() {
        return log.printLevel;
    }

    public static int getLogWriteLevel() {
        return log.writeLevel;
    }

    public static void setLogLevel(int printLevel, int writeLevel) {
        log.setLogLevel(printLevel, writeLevel);
    }

    /** Control characters are shown as [XX] hex, the rest as they are. */
    public static String convert2Hex(String data, int mode) {
        StringBuilder sb = new StringBuilder();
        for (char c : data.toCharArray()) {
            if (c < 0x20) {
                sb.append(String.format("[%02X]", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
