/* Stand-in for the PAX communication SDK's TimeUtils (com.pax.poscomm, not served). */
package com.pax.poscomm.utils;

public final class TimeUtils {
    public static boolean isTimeout(long start, long timeoutMs) {
        return System.currentTimeMillis() - start >= timeoutMs;
    }
}
