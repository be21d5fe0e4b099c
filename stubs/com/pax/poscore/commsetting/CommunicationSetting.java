/* Stand-in for the PAX POSLink core's CommunicationSetting (com.pax.poscore, not served): base of the link settings. */
package com.pax.poscore.commsetting;

public abstract class CommunicationSetting {
    public int timeout;

    public int getTimeout() {
        return timeout;
    }
}
