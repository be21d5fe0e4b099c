/* Stand-in for the PAX protocol library's ErrorHandler (com.pax.posproto, not served): text for a link error code. */
package com.pax.posproto.constant;

public final class ErrorHandler {
    public static String optMsg(int code, String defaultMsg) {
        return defaultMsg + " (" + code + ")";
    }
}
