/*
 * Gives callers three Mifare Classic operations on a terminal: getting the UID, reading a block
 * and writing a block. Each method passes its request to the wrapped UptTerminal's createCall,
 * executes the call and returns the result under the matching response type.
 */
package com.pax.poslinkupt.device;

import androidx.annotation.Keep;

import com.pax.poslinkupt.ExecutionResult;
import com.pax.poslinkupt.Terminal;
import com.pax.poslinkupt.UptTerminal;

@Keep
public final class Device {

    private final UptTerminal terminal;

    public Device(Terminal terminal) {
        // Throws ClassCastException at construction when the Terminal passed in is not an
        // UptTerminal.
        this.terminal = (UptTerminal) terminal;
    }

    public ExecutionResult<MifareClassicGetUIDRsp> mifareClassicGetUID(MifareClassicGetUIDReq req) {
        // The raw cast returns whatever execute produced as the declared response type, with no
        // compile-time check.
        return (ExecutionResult) terminal.createCall(req).execute();
    }

    public ExecutionResult<MifareClassicReadRsp> mifareClassicRead(MifareClassicReadReq req) {
        return (ExecutionResult) terminal.createCall(req).execute();
    }

    public ExecutionResult<MifareClassicWriteRsp> mifareClassicWrite(MifareClassicWriteReq req) {
        return (ExecutionResult) terminal.createCall(req).execute();
    }
}
