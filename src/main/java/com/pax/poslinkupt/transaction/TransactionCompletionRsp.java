/*
 * Carries the host reference number, host data and timestamp of a completion response. They can be
 * read through the public fields or through accessor methods of the same names, and the annotation
 * names TransactionCompletionUnpacker for this class.
 */
package com.pax.poslinkupt.transaction;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.transaction.unpacker.TransactionCompletionUnpacker;

@PackerClassName(unPackerClass = TransactionCompletionUnpacker.class)
public final class TransactionCompletionRsp extends Response {
    public String hostReferenceNumber;
    public String hostData;
    public String timestamp;

    /**
     * The no-argument constructor sets every field to an empty string, so a fresh response starts
     * with no null field.
     */
    public TransactionCompletionRsp() {
        this.hostReferenceNumber = "";
        this.hostData = "";
        this.timestamp = "";
    }

    public TransactionCompletionRsp(String hostReferenceNumber, String hostData, String timestamp) {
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
