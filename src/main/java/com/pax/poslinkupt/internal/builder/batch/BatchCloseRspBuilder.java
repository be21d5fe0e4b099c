/*
 * Gathers batch-close results (host data, transaction count, total amount and timestamp) as
 * strings, then build passes them to BatchCloseRsp in that order.
 */
package com.pax.poslinkupt.internal.builder.batch;

import com.pax.poslinkupt.batch.BatchCloseRsp;

/**
 * Builder for BatchCloseRsp
 * File：BatchCloseRspBuilder.java
 */
public final class BatchCloseRspBuilder {
    /**
     * Host related data
     */
    public String hostData = "";
    /**
     * Total number of transactions
     */
    public String totalCount = "";
    /**
     * Total amount of transactions
     */
    public String totalAmount = "";
    /**
     * Batch close timestamp
     */
    public String timeStamp = "";

    public BatchCloseRspBuilder hostData(String hostData) {
        this.hostData = hostData;
        return this;
    }

    /**
     * The count is kept as text with no numeric check, so any string, an empty one included, goes
     * through as is.
     */
    public BatchCloseRspBuilder totalCount(String totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public BatchCloseRspBuilder totalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }

    public BatchCloseRspBuilder timeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /**
     * Fields that were never set reach the response as empty strings.
     */
    public BatchCloseRsp build() {
        return new BatchCloseRsp(hostData, totalCount, totalAmount, timeStamp);
    }
}
