package com.pax.posproto.filter.classic;

/**
 * Masks the sensitive fields of a classic command before it is logged.
 */
public interface LogFilter {
    String filter(String command, String fieldSeparator, String cmd);
}
