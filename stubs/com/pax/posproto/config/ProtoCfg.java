/* Stand-in for the PAX protocol library's ProtoCfg (com.pax.posproto, not served): link config and protocol type. */
package com.pax.posproto.config;

import com.pax.poscomm.config.CommCfg;

public class ProtoCfg {
    public enum ProtocolType {
        CLASSIC, PJ
    }

    private final CommCfg commCfg;
    private final ProtocolType protocolType;

    public ProtoCfg(CommCfg commCfg, ProtocolType protocolType) {
        this.commCfg = commCfg;
        this.protocolType = protocolType;
    }

    public CommCfg getCommCfg() {
        return commCfg;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }
}
