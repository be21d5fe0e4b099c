package com.pax.poslinkupt.internal.builder.transaction;

import com.pax.poslinkupt.transaction.TransactionIncrementalRsp;

/**
 * Builder for TransactionIncrementalRsp
 * File：TransactionIncrementalRspBuilder.java
 */
public final class TransactionIncrementalRspBuilder {
    /**
     * The host reference number that is given and will be used with transaction
     */
    public String hostReferenceNumber = "";
    /**
     * Host related data
     */
    public String hostData = "";
    /**
     * Timestamp of transaction
     */
    public String timestamp = "";

    /**
     * Stored as given with no check; the last call before build() wins.
     */
    public TransactionIncrementalRspBuilder hostReferenceNumber(String hostReferenceNumber) {
        this.hostReferenceNumber = hostReferenceNumber;
        return this;
    }

    public TransactionIncrementalRspBuilder hostData(String hostData) {
        this.hostData = hostData;
        return this;
    }

    public TransactionIncrementalRspBuilder timestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Order follows the constructor: reference number, host data, timestamp. All three are
     * Strings, so a swap still compiles.
     */
    public TransactionIncrementalRsp build() {
        return new TransactionIncrementalRsp(hostReferenceNumber, hostData, timestamp);
    }
}
