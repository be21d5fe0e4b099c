/* Stand-in for the PAX POSLink core's TcpSetting (com.pax.poscore, not served): terminal address, port, timeout in ms. */
package com.pax.poscore.commsetting;

import com.pax.poscore.internal.annotation.CommSettingType;

@CommSettingType("TCP")
public class TcpSetting extends NetSetting {
    public TcpSetting(String ip, String port, int timeout) {
        this.ip = ip;
        this.port = port;
        this.timeout = timeout;
    }
}
