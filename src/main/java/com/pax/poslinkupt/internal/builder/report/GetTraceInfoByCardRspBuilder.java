/*
 * Gathers a list of TraceInfo entries tied to one account, plus the account string, and build
 * passes them to GetTraceInfoByCardRsp with the list first.
 */
package com.pax.poslinkupt.internal.builder.report;

import com.pax.poslinkupt.report.GetTraceInfoByCardRsp;
import com.pax.poslinkupt.util.TraceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for GetTraceInfoByCardRsp
 * <p>File：GetTraceInfoByCardRspBuilder.java</p>
 */
public final class GetTraceInfoByCardRspBuilder {
    /**
     * list of value related to the same account
     */
    public List<TraceInfo> traceInfo = new ArrayList<>();
    /**
     * Account information
     */
    public String account = "";

    /**
     * Replaces the default empty list with the caller's own list object rather than adding to it.
     */
    public GetTraceInfoByCardRspBuilder traceInfo(List<TraceInfo> traceInfo) {
        this.traceInfo = traceInfo;
        return this;
    }

    public GetTraceInfoByCardRspBuilder account(String account) {
        this.account = account;
        return this;
    }

    public GetTraceInfoByCardRsp build() {
        return new GetTraceInfoByCardRsp(traceInfo, account);
    }
}
