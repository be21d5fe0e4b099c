/*
 * A request that carries an optional timeout for the card information command. The annotation
 * names its packer and GetCardInfoRsp as the response class. The timeout starts as "", and Builder
 * copies its value into a new request through the setter.
 */
package com.pax.poslinkupt.report;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.report.packer.GetCardInfoPacker;

@PackerClassName(packerClass = GetCardInfoPacker.class, responseClass = GetCardInfoRsp.class)
public final class GetCardInfoReq extends Request {
    /**
     * If left at "", JsonUtil's string adapter writes it as null, so JSON built with getGson omits
     * it.
     */
    public String timeout;

    public GetCardInfoReq() {
        this.timeout = "";
    }
    
    public void setTimeout(final String timeout) {
        this.timeout = timeout;
    }

    public String getTimeout() {
        return timeout;
    }
    
    public static GetCardInfoReq.Builder builder() {

        return new GetCardInfoReq.Builder();
    }

    public static final class Builder {
        public String timeout;

        public Builder() {
            this.timeout = "";
        }

        public GetCardInfoReq.Builder timeout(final String timeout) {
            this.timeout = timeout;
            return this;
        }
        
        /**
         * Each call returns a new request, so one builder can produce several.
         */
        public GetCardInfoReq build() {
            GetCardInfoReq req = new GetCardInfoReq();
            req.setTimeout(timeout);
            return req;
        }
    }
}
