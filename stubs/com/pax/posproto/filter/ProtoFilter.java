/*
 * Stand-in for the PAX protocol library's ProtoFilter (com.pax.posproto, not served): passes PJ
 * packets through the app's JSON log filters (by command) before they are logged.
 */
package com.pax.posproto.filter;

import com.pax.posproto.config.ProtoCfg;
import com.pax.posproto.filter.pj.IJsonLogFilter;
import com.pax.posproto.filter.pj.generate.JsonLogFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProtoFilter {
    private static final IJsonLogFilter JSON_FILTER = JsonLogFilter.getIJsonLogFilter();
    private static final Pattern COMMAND = Pattern.compile("\"command\"\\s*:\\s*\"(\\w+)\"");

    public static String filterSensitiveInfo(String data, int direction, ProtoCfg.ProtocolType type) {
        if (type != ProtoCfg.ProtocolType.PJ) {
            return data;
        }
        Matcher m = COMMAND.matcher(data);
        return m.find() ? JSON_FILTER.filter(m.group(1), data) : data;
    }
}
