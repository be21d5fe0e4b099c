/*
 * Wraps a terminal to run four transaction operations (start, incremental, complete, reversal),
 * each passing its request to the terminal's createCall and returning the executed result; the
 * methods share only the terminal and need no call order.
 */
package com.pax.poslinkupt.transaction;

import androidx.annotation.Keep;

import com.pax.poslinkupt.ExecutionResult;
import com.pax.poslinkupt.Terminal;
import com.pax.poslinkupt.UptTerminal;

@Keep
public final class Transaction {
    private final UptTerminal terminal;

    public Transaction(Terminal terminal) {
        // Throws ClassCastException unless the given terminal is an UptTerminal.
        this.terminal = (UptTerminal) terminal;
    }

    public ExecutionResult<TransactionCompletionRsp> complete(TransactionCompletionReq request) {
        // The raw cast retypes the result as this method's response type with no runtime check.
        return (ExecutionResult) terminal.createCall(request).execute();
    }

    public ExecutionResult<TransactionIncrementalRsp> incremental(TransactionIncrementalReq request) {
        return (ExecutionResult) terminal.createCall(request).execute();
    }

    public ExecutionResult<TransactionReversalRsp> reversal(TransactionReversalReq request) {
        return (ExecutionResult) terminal.createCall(request).execute();
    }

    public ExecutionResult<TransactionStartRsp> start(TransactionStartReq request) {
        return (ExecutionResult) terminal.createCall(request).execute();
    }
    
}
