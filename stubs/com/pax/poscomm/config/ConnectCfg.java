/* Stand-in for the PAX communication SDK's connect config base (com.pax.poscomm, not served). */
package com.pax.poscomm.config;

public class ConnectCfg {
    public final String type;
    public String timeOut = "30000";

    public ConnectCfg(String type) {
        this.type = type;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public int getTimeOut() {
        return Integer.parseInt(timeOut);
    }
}
