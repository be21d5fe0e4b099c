/*
 * The entry point for the report commands. Each method passes its request to the terminal's
 * createCall, executes the call and returns the result typed to the matching response. @Keep stops
 * code shrinking from removing or renaming the class.
 */
package com.pax.poslinkupt.report;

import androidx.annotation.Keep;

import com.pax.poslinkupt.ExecutionResult;
import com.pax.poslinkupt.Terminal;
import com.pax.poslinkupt.UptTerminal;

@Keep
public final class Report {

    private final UptTerminal terminal;

    /**
     * The terminal must be an UptTerminal; any other Terminal implementation fails here with a
     * ClassCastException.
     */
    public Report(Terminal terminal) {
        this.terminal = (UptTerminal) terminal;
    }

    public ExecutionResult<GetCardInfoRsp> getCardInfo(GetCardInfoReq req) {
        return (ExecutionResult) terminal.createCall(req).execute();
    }
    
    /**
     * This command takes no input, so the method creates an empty GetCardStatusReq itself.
     */
    public ExecutionResult<GetCardStatusRsp> getCardStatus() {
        return (ExecutionResult) terminal.createCall(new GetCardStatusReq()).execute();
    }
    
    public ExecutionResult<GetTraceInfoByCardRsp> getTraceInfoByCard(GetTraceInfoByCardReq req) {
        return (ExecutionResult) terminal.createCall(req).execute();
    }
    
    public ExecutionResult<GetTransactionInfoRsp> getTransactionInfo(GetTransactionInfoReq req) {
        return (ExecutionResult) terminal.createCall(req).execute();
    }
}
