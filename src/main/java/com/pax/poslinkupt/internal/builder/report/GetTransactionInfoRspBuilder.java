/*
 * Collects a transaction's status, host data, host reference number and finish timestamp as
 * strings, and build creates a GetTransactionInfoRsp from them in that order.
 */
package com.pax.poslinkupt.internal.builder.report;

import com.pax.poslinkupt.report.GetTransactionInfoRsp;

/**
 * Builder for GetTransactionInfoRsp
 * File：GetTransactionInfoRspBuilder.java
 */
public final class GetTransactionInfoRspBuilder {
    /**
     * Transaction status
     */
    public String status = "";
    /**
     * Host related data
     */
    public String hostData = "";
    /**
     * Host system reference number that is given with a transaction
     */
    public String hostReferenceNumber = "";
    /**
     * transaction finished timestamp
     */
    public String timeStamp = "";

    public GetTransactionInfoRspBuilder status(String status) {
        this.status = status;
        return this;
    }

    public GetTransactionInfoRspBuilder hostData(String hostData) {
        this.hostData = hostData;
        return this;
    }

    /**
     * Stored as text exactly as given, with no trimming or format check here.
     */
    public GetTransactionInfoRspBuilder hostReferenceNumber(String hostReferenceNumber) {
        this.hostReferenceNumber = hostReferenceNumber;
        return this;
    }

    public GetTransactionInfoRspBuilder timeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /**
     * Arguments follow the constructor's order of status, host data, reference number and
     * timestamp; because all four are strings, swapping two of them here would still compile.
     */
    public GetTransactionInfoRsp build() {
        return new GetTransactionInfoRsp(status, hostData, hostReferenceNumber, timeStamp);
    }
}
