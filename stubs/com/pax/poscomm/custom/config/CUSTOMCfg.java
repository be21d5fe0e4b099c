/* Stand-in for the PAX communication SDK's custom-link config (com.pax.poscomm, not served). */
package com.pax.poscomm.custom.config;

import com.pax.poscomm.config.ConnectCfg;

public final class CUSTOMCfg extends ConnectCfg {
    public String serverCommType;
    public Object listener;

    public CUSTOMCfg() {
        super("CUSTOM");
    }

    public void setServerCommType(String serverCommType) {
        this.serverCommType = serverCommType;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }
}
