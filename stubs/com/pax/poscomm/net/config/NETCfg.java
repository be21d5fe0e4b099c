/* Stand-in for the PAX communication SDK's network config (com.pax.poscomm, not served). */
package com.pax.poscomm.net.config;

import com.pax.poscomm.config.ConnectCfg;

public final class NETCfg extends ConnectCfg {
    public String destIP;
    public String destPort;
    public String path;
    public boolean json;

    public NETCfg(String type) {
        super(type);
    }

    public void setDestIP(String destIP) {
        this.destIP = destIP;
    }

    public void setDestPort(String destPort) {
        this.destPort = destPort;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setJson(boolean json) {
        this.json = json;
    }
}
