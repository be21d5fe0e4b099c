/*
 * A response that lists TraceInfo entries together with the account; the annotation names the
 * unpacker. The no-argument constructor starts with an empty list and "", which Gson keeps when
 * the properties are missing.
 */
package com.pax.poslinkupt.report;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.report.unpacker.GetTraceInfoByCardUnpacker;
import com.pax.poslinkupt.util.TraceInfo;

import java.util.ArrayList;
import java.util.List;

@PackerClassName(unPackerClass = GetTraceInfoByCardUnpacker.class)
public final class GetTraceInfoByCardRsp extends Response {
    public List<TraceInfo> traceInfo;
    public String account;

    public GetTraceInfoByCardRsp() {
        this.traceInfo = new ArrayList<>();
        this.account = "";
    }

    /**
     * The given list reference is kept, not copied, so later changes to that list show here. A
     * null list or account is stored as is.
     */
    public GetTraceInfoByCardRsp(List<TraceInfo> traceInfo, String account) {
        this.traceInfo = new ArrayList<>();
        this.traceInfo = traceInfo;
        this.account = account;
    }

    public List<TraceInfo> traceInfo() {
        return this.traceInfo;
    }

    public String account() {
        return this.account;
    }
}
