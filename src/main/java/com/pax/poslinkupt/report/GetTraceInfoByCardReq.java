/*
 * A request for the trace-info-by-card command that carries a timeout and a transaction amount,
 * both kept as strings that default to "". Callers set the values with the setters or through
 * Builder, whose build copies them into a new request using those setters. The annotation ties the
 * request to its packer and to GetTraceInfoByCardRsp.
 */
package com.pax.poslinkupt.report;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.report.packer.GetTraceInfoByCardPacker;

@PackerClassName(packerClass = GetTraceInfoByCardPacker.class, responseClass = GetTraceInfoByCardRsp.class)
public final class GetTraceInfoByCardReq extends Request {
    public String timeout;
    /**
     * No format or range is checked here; the text is passed on as given.
     */
    public String transactionAmount;

    public GetTraceInfoByCardReq() {
        this.timeout = "";
        this.transactionAmount = "";
    }
    
    public void setTimeout(final String timeout) {
        this.timeout = timeout;
    }

    public String getTimeout() {
        return timeout;
    }
    
    public void setTransactionAmount(final String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }
    
    public static GetTraceInfoByCardReq.Builder builder() {

        return new GetTraceInfoByCardReq.Builder();
    }

    /**
     * Builder fields start as "", so an unset value reaches the request as "" and is left out of
     * JSON serialized with JsonUtil.getGson.
     */
    public static final class Builder {
        public String timeout;
        public String transactionAmount;

        public Builder() {
            this.timeout = "";
            this.transactionAmount = "";
        }

        public GetTraceInfoByCardReq.Builder timeout(final String timeout) {
            this.timeout = timeout;
            return this;
        }
        public GetTraceInfoByCardReq.Builder transactionAmount(final String transactionAmount) {
            this.transactionAmount = transactionAmount;
            return this;
        }
        
        /**
         * Each call returns a new request, and the builder keeps its values for reuse.
         */
        public GetTraceInfoByCardReq build() {
            GetTraceInfoByCardReq req = new GetTraceInfoByCardReq();
            req.setTimeout(timeout);
            req.setTransactionAmount(transactionAmount);
            return req;
        }
    }
}
