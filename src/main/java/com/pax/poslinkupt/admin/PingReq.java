/*
 * Request telling the terminal to ping a target, with the host and timeout both held as strings;
 * the annotation links it to PingPacker and PingRsp, and the builder copies its two values into a
 * new request.
 */
package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.admin.packer.PingPacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(packerClass = PingPacker.class,
        responseClass = PingRsp.class)
public final class PingReq extends Request {

    public String targetName = "";

    /**
     * Held as text with no parsing or range check here; empty is the default.
     */
    public String timeout = "";

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetName() {
        return this.targetName;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getTimeout() {
        return this.timeout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public String targetName = "";
        public String timeout = "";

        public Builder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public Builder timeout(String timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Passes values through the setters; unset builder fields give empty strings, and null
         * values are stored as null.
         */
        public PingReq build() {
            PingReq req = new PingReq();
            req.setTargetName(this.targetName);
            req.setTimeout(this.timeout);
            return req;
        }
    }
}
