/*
 * Collects a status code and a status message, both empty strings by default, and build creates a
 * ReportStatusRsp from them with the code first.
 */
package com.pax.poslinkupt.internal.builder.admin;

import com.pax.poslinkupt.admin.ReportStatusRsp;

/**
 * Builder for ReportStatusRsp
 * File：ReportStatusRspBuilder.java
 */
public final class ReportStatusRspBuilder {
    /**
     * Status code
     */
    public String statusCode = "";
    /**
     * Status message
     */
    public String statusMessage = "";

    public ReportStatusRspBuilder statusCode(String statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public ReportStatusRspBuilder statusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        return this;
    }

    /**
     * Can be called again after further setter calls, and each call uses the current field values.
     */
    public ReportStatusRsp build() {
        return new ReportStatusRsp(statusCode, statusMessage);
    }
}
