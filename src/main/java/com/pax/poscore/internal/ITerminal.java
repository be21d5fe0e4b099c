package com.pax.poscore.internal;

/**
 * A terminal: cancels the running call and gets the terminal's progress reports.
 */
public interface ITerminal {
    void cancel();

    void callbackProgress(String json);
}
