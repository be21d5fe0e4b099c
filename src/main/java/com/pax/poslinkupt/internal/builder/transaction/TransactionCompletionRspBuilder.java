package com.pax.poslinkupt.internal.builder.transaction;

import com.pax.poslinkupt.transaction.TransactionCompletionRsp;

/**
 * Builder for TransactionCompletionRsp
 * File：TransactionCompletionRspBuilder.java
 */
public final class TransactionCompletionRspBuilder {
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
     * No null or format check. Each setter overwrites the empty-string default and returns this
     * for chaining.
     */
    public TransactionCompletionRspBuilder hostReferenceNumber(String hostReferenceNumber) {
        this.hostReferenceNumber = hostReferenceNumber;
        return this;
    }

    public TransactionCompletionRspBuilder hostData(String hostData) {
        this.hostData = hostData;
        return this;
    }

    public TransactionCompletionRspBuilder timestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Order follows the constructor: reference number, host data, timestamp. All three are
     * Strings, so a swap still compiles.
     */
    public TransactionCompletionRsp build() {
        return new TransactionCompletionRsp(hostReferenceNumber, hostData, timestamp);
    }
}
