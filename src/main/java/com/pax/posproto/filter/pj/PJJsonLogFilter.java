/*
 * Routes a JSON log message to the PJMessageFilter registered for its command name; commands with
 * no entry come back unchanged.
 */
package com.pax.posproto.filter.pj;

import com.pax.framework.compiler.annotation.host.Host;
import com.pax.poscomm.posapi.internal.MapBuilder;

import java.util.Map;

@Host
public class PJJsonLogFilter implements IJsonLogFilter {
    /**
     * A single GetCardStatusFilter lives as long as this object, so its saved levels carry over
     * from request to response.
     */
    public Map<String, PJMessageFilter> filters = MapBuilder.<String, PJMessageFilter>create()
            .put("GetCardStatus", new GetCardStatusFilter())
            .build();

    @Override
    public String filter(String command, String message) {
        PJMessageFilter messageFilter = filters.get(command);
        if (messageFilter != null) {
            return messageFilter.filter(message);
        }

        return message;
    }
}
