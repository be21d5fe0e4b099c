/*
 * Carries the host reference number, host data and timestamp of an incremental-transaction
 * response. They can be read through the public fields or through the same-named accessors, and
 * the annotation names TransactionIncrementalUnpacker for this class.
 */
package com.pax.poslinkupt.transaction;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.transaction.unpacker.TransactionIncrementalUnpacker;

@PackerClassName(unPackerClass = TransactionIncrementalUnpacker.class)
public final class TransactionIncrementalRsp extends Response {

    public String hostReferenceNumber;
    public String hostData;
    public String timestamp;

    /**
     * Setting every field to an empty string here means a default-constructed response starts
     * without nulls.
     */
    public TransactionIncrementalRsp() {
        this.hostReferenceNumber = "";
        this.hostData = "";
        this.timestamp = "";
    }

    public TransactionIncrementalRsp(String hostReferenceNumber, String hostData, String timestamp) {
        this.hostReferenceNumber = hostReferenceNumber;
        this.hostData = hostData;
        this.timestamp = timestamp;
    }

    public String hostReferenceNumber() {
        return hostReferenceNumber;
    }

    public String hostData() {
        return hostData;
    }

    public String timestamp() {
        return timestamp;
    }
    
}
