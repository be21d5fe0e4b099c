/*
 * A request that looks up a transaction by its register reference number, which defaults to "".
 * Callers set the value directly or through Builder, whose build creates a new request and copies
 * the value with the setter. The annotation pairs the request with its packer and with
 * GetTransactionInfoRsp as the expected response.
 */
package com.pax.poslinkupt.report;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.report.packer.GetTransactionInfoPacker;

@PackerClassName(packerClass = GetTransactionInfoPacker.class, responseClass = GetTransactionInfoRsp.class)
public final class GetTransactionInfoReq extends Request {
    /**
     * If left at "", JsonUtil's string adapter writes it as null, so JSON built with getGson omits
     * it.
     */
    public String registerReferenceNumber;

    public GetTransactionInfoReq() {
        this.registerReferenceNumber = "";
    }
    
    public void setRegisterReferenceNumber(final String registerReferenceNumber) {
        this.registerReferenceNumber = registerReferenceNumber;
    }

    public String getRegisterReferenceNumber() {
        return registerReferenceNumber;
    }
    
    public static GetTransactionInfoReq.Builder builder() {

        return new GetTransactionInfoReq.Builder();
    }

    public static final class Builder {
        public String registerReferenceNumber;

        public Builder() {
            this.registerReferenceNumber = "";
        }

        public GetTransactionInfoReq.Builder registerReferenceNumber(final String registerReferenceNumber) {
            this.registerReferenceNumber = registerReferenceNumber;
            return this;
        }
        
        /**
         * Returns a new request each time, and the builder keeps its value.
         */
        public GetTransactionInfoReq build() {
            GetTransactionInfoReq req = new GetTransactionInfoReq();
            req.setRegisterReferenceNumber(registerReferenceNumber);
            return req;
        }
    }
}
