package com.pax.posproto.filter.pj;

/**
 * Filters a PJ message of the given command before it is logged.
 */
public interface IJsonLogFilter {
    String filter(String command, String message);
}
