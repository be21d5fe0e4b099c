package com.pax.poslinkupt;

/**
 * Holds message texts only, reached through ResponseCode.CODE110000 or statically.
 */
public final class Code110000 {
    /**
     * Host error message.
     */
    public static final String HOST_ERROR_MESSAGE = "HOST ERROR MESSAGE";
    /**
     * Host error code and host error message.
     */
    public static final String HOST_ERROR_CODE_AND_HOST_ERROR_MESSAGE =
            "HOST ERROR CODE-HOST ERROR MESSAGE";
}
