/*
 * Reply to a ping carrying the round trip time as text, decoded by PingUnpacker per the
 * annotation.
 */
package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.admin.unpacker.PingUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = PingUnpacker.class)
public final class PingRsp extends Response {
    /**
     * Empty until set, so a missing time reads as an empty string.
     */
    public String rtt = "";

    @SuppressWarnings("unused")
    public PingRsp() {
    }

    public PingRsp(String rtt) {
        this.rtt = rtt;
    }

    /**
     * Returned round trip time.
     */
    public String rtt() {
        return rtt;
    }
}
