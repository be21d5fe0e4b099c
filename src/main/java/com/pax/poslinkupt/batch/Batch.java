/*
 * Gives callers the batch clear and batch close operations of a terminal. Each method hands its
 * request to the wrapped UptTerminal's createCall, runs execute on the result and returns it.
 */
package com.pax.poslinkupt.batch;

import androidx.annotation.Keep;

import com.pax.poslinkupt.ExecutionResult;
import com.pax.poslinkupt.Terminal;
import com.pax.poslinkupt.UptTerminal;

@Keep
public final class Batch {

    private final UptTerminal terminal;

    public Batch(Terminal terminal) {
        // The cast throws ClassCastException here when the Terminal passed in is not an
        // UptTerminal.
        this.terminal = (UptTerminal) terminal;
    }

    public ExecutionResult<BatchClearRsp> batchClear(BatchClearReq req) {
        // The raw ExecutionResult cast returns the untyped result of execute under the declared
        // response type, with no compile-time check.
        return (ExecutionResult) terminal.createCall(req).execute();
    }

    public ExecutionResult<BatchCloseRsp> batchClose(BatchCloseReq req) {
        return (ExecutionResult) terminal.createCall(req).execute();
    }

}
