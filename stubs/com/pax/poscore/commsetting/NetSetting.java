/* Stand-in for the PAX POSLink core's NetSetting (com.pax.poscore, not served): a network link. */
package com.pax.poscore.commsetting;

public abstract class NetSetting extends CommunicationSetting {
    public String ip;
    public String port;
    public String path = "";

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }
}
