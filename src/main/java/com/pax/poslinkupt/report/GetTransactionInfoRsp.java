/*
 * A response with a transaction's status, host data, host reference number and time stamp, all
 * held as strings; the annotation names the unpacker. Each field defaults to "", and JsonUtil
 * reads JSON null as "". Parsed fields are therefore not null unless null is passed to the
 * four-argument constructor.
 */
package com.pax.poslinkupt.report;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.report.unpacker.GetTransactionInfoUnpacker;

@PackerClassName(unPackerClass = GetTransactionInfoUnpacker.class)
public final class GetTransactionInfoRsp extends Response {
    public String status;
    public String hostData;
    public String hostReferenceNumber;
    public String timeStamp;

    public GetTransactionInfoRsp() {
        this.status = "";
        this.hostData = "";
        this.hostReferenceNumber = "";
        this.timeStamp = "";
    }

    /**
     * The arguments replace the defaults as given, with no checks.
     */
    public GetTransactionInfoRsp(String status, String hostData, String hostReferenceNumber, String timeStamp) {
        this.status = "";
        this.hostData = "";
        this.hostReferenceNumber = "";
        this.timeStamp = "";
        this.status = status;
        this.hostData = hostData;
        this.hostReferenceNumber = hostReferenceNumber;
        this.timeStamp = timeStamp;
    }

    public String status() {
        return this.status;
    }

    public String hostData() {
        return this.hostData;
    }

    public String hostReferenceNumber() {
        return this.hostReferenceNumber;
    }

    public String timeStamp() {
        return this.timeStamp;
    }
}
