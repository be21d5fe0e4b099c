/*
 * Single entry point for terminal administration: each method takes or builds a request, has the
 * terminal create a call for it, executes that call and returns the result typed by the matching
 * response class. The only shared state is the terminal fixed at construction, and the methods
 * need no call order.
 */
package com.pax.poslinkupt.admin;

import androidx.annotation.Keep;

import com.pax.poslinkupt.ExecutionResult;
import com.pax.poslinkupt.Terminal;
import com.pax.poslinkupt.UptTerminal;

@Keep
public class Admin {

    private final UptTerminal terminal;

    public Admin(Terminal terminal) {
        // A Terminal that is not an UptTerminal throws ClassCastException here, at construction
        // rather than on the first call.
        this.terminal = (UptTerminal) terminal;
    }

    /**
     * Retrieve those parameters from POS terminal.
     */
    public ExecutionResult<GetConfigurationRsp> getConfiguration(GetConfigurationReq req) {
        // The raw cast lets the executed result be returned under the typed signature, so its type
        // is not checked at compile time.
        return (ExecutionResult) terminal.createCall(req).execute();
    }

    /**
     * Retrieve terminal information from POS terminal.
     */
    public ExecutionResult<GetTerminalInfoRsp> getTerminalInfo() {
        GetTerminalInfoReq req = new GetTerminalInfoReq();
        return (ExecutionResult) terminal.createCall(req).execute();
    }

    /**
     * Ping a target host.
     */
    public ExecutionResult<PingRsp> ping(PingReq req) {
        return (ExecutionResult) terminal.createCall(req).execute();
    }

    /**
     * Reboot the POS terminal.
     */
    public ExecutionResult<RebootRsp> reboot() {
        RebootReq req = new RebootReq();
        return (ExecutionResult) terminal.createCall(req).execute();
    }

    /**
     * Reset the POS terminal.
     */
    public ExecutionResult<ResetRsp> reset() {
        ResetReq req = new ResetReq();
        return (ExecutionResult) terminal.createCall(req).execute();
    }

    /**
     * Configure those parameters on POS terminal.
     */
    public ExecutionResult<SetConfigurationRsp> setConfiguration(SetConfigurationReq req) {
        return (ExecutionResult) terminal.createCall(req).execute();
    }

}
