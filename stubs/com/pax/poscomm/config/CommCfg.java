/*
 * Stand-in for the PAX communication SDK's CommCfg (com.pax.poscomm, not served): the link type and
 * its connect config, made by ConfigBuilder.
 */
package com.pax.poscomm.config;

import com.pax.poscomm.custom.config.CUSTOMCfg;
import com.pax.poscomm.net.config.NETCfg;
import com.pax.poscomm.uart.config.UARTCfg;

public final class CommCfg {
    private final ConnectCfg connectCfg;

    CommCfg(ConnectCfg connectCfg) {
        this.connectCfg = connectCfg;
    }

    public ConnectCfg getConnectCfg() {
        return connectCfg;
    }

    public String getType() {
        return connectCfg == null ? "" : connectCfg.type;
    }

    public static final class ConfigBuilder {
        private ConnectCfg connectCfg;

        public ConnectCfg createConnectConfig(String type) {
            switch (type) {
                case "UART":
                    connectCfg = new UARTCfg();
                    break;
                case "CUSTOM":
                    connectCfg = new CUSTOMCfg();
                    break;
                default:
                    connectCfg = new NETCfg(type);
                    break;
            }
            return connectCfg;
        }

        public CommCfg build() {
            return new CommCfg(connectCfg);
        }
    }
}
