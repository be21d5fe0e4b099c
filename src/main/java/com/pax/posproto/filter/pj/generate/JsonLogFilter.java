/*
 * Wraps a PJJsonLogFilter. Each instance builds its delegate once through createFilter, and filter
 * forwards every command and message to it unchanged.
 */
package com.pax.posproto.filter.pj.generate;

import com.pax.posproto.filter.pj.IJsonLogFilter;
import com.pax.posproto.filter.pj.PJJsonLogFilter;

public class JsonLogFilter implements IJsonLogFilter {

    public final IJsonLogFilter delegate = createFilter();

    public static IJsonLogFilter getIJsonLogFilter() {
        return new JsonLogFilter();
    }

    public IJsonLogFilter createFilter() {
        return new PJJsonLogFilter();
    }

    @Override
    public String filter(String command, String message) {
        return this.delegate.filter(command, message);
    }
}
