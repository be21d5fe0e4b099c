/*
 * A request carrying only a timeout string. Its annotation ties it to MifareClassicGetUIDPacker
 * and MifareClassicGetUIDRsp, and its Builder collects the timeout before copying it into a new
 * request.
 */
package com.pax.poslinkupt.device;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.device.packer.MifareClassicGetUIDPacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(packerClass = MifareClassicGetUIDPacker.class, responseClass = MifareClassicGetUIDRsp.class)
public final class MifareClassicGetUIDReq extends Request {

    /**
     * Kept as a plain string. This class does no parsing or range check on it, and it defaults to
     * empty.
     */
    public String timeout;

    public MifareClassicGetUIDReq() {
        this.timeout = "";
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getTimeout() {
        return timeout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        public String timeout;

        public Builder() {
            // Matches the request's default, so building without calling timeout leaves the field
            // empty.
            this.timeout = "";
        }

        public Builder timeout(String timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Makes a new request on every call, so one builder can produce several requests. A null
         * timeout set on the builder is copied as null.
         */
        public MifareClassicGetUIDReq build() {
            MifareClassicGetUIDReq req = new MifareClassicGetUIDReq();
            req.setTimeout(timeout);
            return req;
        }
    }

}
