package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.admin.unpacker.ReportStatusUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = ReportStatusUnpacker.class)
public final class ReportStatusRsp extends Response {
    public String statusCode = "";

    public String statusMessage = "";

    @SuppressWarnings("unused")
    public ReportStatusRsp() {
    }

    public ReportStatusRsp(String statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
