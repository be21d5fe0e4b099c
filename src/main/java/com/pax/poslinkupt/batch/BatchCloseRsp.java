/*
 * Holds a batch-close reply as four strings. BatchCloseUnpacker, named in the annotation, returns
 * instances of this class, and callers read the values through the accessor methods or the public
 * fields.
 */
package com.pax.poslinkupt.batch;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.batch.unpacker.BatchCloseUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = BatchCloseUnpacker.class)
public final class BatchCloseRsp extends Response {

    public String hostData;
    public String totalCount;
    public String totalAmount;
    public String timeStamp;

    /**
     * Every field starts as an empty string, so an instance made this way holds no nulls until a
     * field is assigned.
     */
    public BatchCloseRsp() {
        this.hostData = "";
        this.totalCount = "";
        this.totalAmount = "";
        this.timeStamp = "";
    }

    /**
     * Stores the given values as passed, including null or empty ones, with no checks or trimming.
     */
    public BatchCloseRsp(String hostData, String totalCount, String totalAmount, String timeStamp) {
        this.hostData = hostData;
        this.totalCount = totalCount;
        this.totalAmount = totalAmount;
        this.timeStamp = timeStamp;
    }

    public String hostData() {
        return hostData;
    }

    public String totalCount() {
        return totalCount;
    }

    public String totalAmount() {
        return totalAmount;
    }

    public String timeStamp() {
        return timeStamp;
    }
}
