/*
 * Holds a ping round-trip time as text, empty until set, and wraps it in a PingRsp when build is
 * called.
 */
package com.pax.poslinkupt.internal.builder.admin;

import com.pax.poslinkupt.admin.PingRsp;

/**
 * Builder for PingRsp
 * File：PingRspBuilder.java
 */
public final class PingRspBuilder {
    /**
     * PING round-trip time
     */
    public String rtt = "";

    public PingRspBuilder rtt(String rtt) {
        this.rtt = rtt;
        return this;
    }

    public PingRsp build() {
        return new PingRsp(rtt);
    }
}
