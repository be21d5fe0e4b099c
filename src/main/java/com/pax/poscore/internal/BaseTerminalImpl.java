/*
 * Builds a communication config from a setting object and then creates the protocol object that
 * terminal calls use. init reads the setting class's CommSettingType annotation and switches on
 * its string value. UART, the four network types and CUSTOM each fill a connect config from a
 * builder that the subclass supplies. Any other type goes to the subclass's initCommCfg.
 * updateProtocol then sets commHash, protoCfg and proto, and wires protocol progress to
 * callbackProgress. Until that runs, proto stays null and cancel does nothing.
 */
package com.pax.poscore.internal;

import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.custom.config.CUSTOMCfg;
import com.pax.poscomm.net.config.NETCfg;
import com.pax.poscomm.uart.config.UARTCfg;
import com.pax.poscomm.utils.CommLog;
import com.pax.poscore.commsetting.CommunicationSetting;
import com.pax.poscore.commsetting.CustomSetting;
import com.pax.poscore.commsetting.NetSetting;
import com.pax.poscore.commsetting.UartSetting;
import com.pax.poscore.internal.annotation.CommSettingType;
import com.pax.posproto.POSProtocol;
import com.pax.posproto.base.IProtocol;
import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.config.ProtoCfg;

/**
 * A class to represent a general base terminal. Derived class must extend this.
 */
public abstract class BaseTerminalImpl implements ITerminal {
    public final CommunicationSetting communicationSetting;

    /**
     * Zero when the built config has no connect config, otherwise the config's hashCode;
     * UptTerminal passes it into each call it creates.
     */
    public int commHash = 0;

    public ProtoCfg protoCfg;

    public IProtocol proto;

    /**
     * Copied from the setting only in the UART, network and CUSTOM branches; the default branch
     * leaves it as it was.
     */
    public int timeout;

    public BaseTerminalImpl(CommunicationSetting communicationSetting) {
        this.communicationSetting = communicationSetting;
    }

    public final void init(CommunicationSetting communicationSetting) {
        // A setting class without this annotation yields null here, so the switch below throws
        // NullPointerException.
        final CommSettingType commSettingType =
                communicationSetting.getClass().getAnnotation(CommSettingType.class);

        CommCfg commCfg;

        CommCfg.ConfigBuilder configBuilder = createConfigBuilder();

        switch (commSettingType.value()) {
            case "UART": {
                final UartSetting uartSetting = (UartSetting) communicationSetting;

                UARTCfg uartCfg = (UARTCfg) configBuilder
                        .createConnectConfig("UART");

                uartCfg.setBaudRate(uartSetting.getBaudRate());

                uartCfg.setSerialPort(uartSetting.getSerialPort());

                // The config takes the timeout as a string, so 30000 becomes "30000".
                uartCfg.setTimeOut(uartSetting.getTimeout() + "");

                timeout = uartSetting.getTimeout();

                uartCfg.setConnectChannel("common");

                commCfg = configBuilder.build();

                break;
            }
            case "SSL":
            case "TCP":
            case "HTTP":
            case "HTTPS": {
                final NetSetting netSetting = (NetSetting) communicationSetting;

                // The annotation value itself picks the net config kind, so SSL, TCP, HTTP and
                // HTTPS share this one branch.
                NETCfg netCfg = (NETCfg) configBuilder
                        .createConnectConfig(commSettingType.value());

                netCfg.setDestIP(netSetting.getIp());

                netCfg.setDestPort(netSetting.getPort());

                netCfg.setPath(netSetting.getPath());

                netCfg.setTimeOut(netSetting.getTimeout() + "");

                timeout = netSetting.getTimeout();

                // Uses the same flag that selects PJ or CLASSIC in updateProtocol.
                netCfg.setJson(isEnableJson());

                commCfg = configBuilder.build();

                break;
            }
            case "CUSTOM": {
                final CustomSetting customSetting = (CustomSetting) communicationSetting;

                CUSTOMCfg customCfg = (CUSTOMCfg) configBuilder
                        .createConnectConfig("CUSTOM");

                customCfg.setTimeOut(customSetting.getTimeout() + "");

                timeout = customSetting.getTimeout();

                customCfg.setServerCommType(customSetting.getServerCommType());

                customCfg.setListener(customSetting.getListener());

                commCfg = configBuilder.build();

                break;
            }
            default: {
                // Unknown types are left to the subclass; a null result is logged, and the
                // untouched builder is built so updateProtocol still gets a config.
                commCfg = initCommCfg(commSettingType.value(), configBuilder);

                if (commCfg == null) {
                    CommLog.e("Unsupported CommSettingType:" + commSettingType.value());
                }

                if (commCfg == null) {
                    commCfg = configBuilder.build();
                }

                break;
            }
        }

        updateProtocol(commCfg);
    }

    public void updateProtocol(CommCfg commCfg) {
        // The hash is used only when a connect config exists.
        commHash = commCfg.getConnectCfg() != null ? commCfg.hashCode() : 0;

        protoCfg = new ProtoCfg(commCfg, isEnableJson() ? ProtoCfg.ProtocolType.PJ : ProtoCfg.ProtocolType.CLASSIC);

        // Progress JSON from the protocol is forwarded to this terminal's callbackProgress, which
        // UptTerminal overrides to notify its listener.
        proto = POSProtocol.getProtocol(protoCfg, new ProtoCallback() {
            @Override
            public void onProgress(String json) {
                BaseTerminalImpl.this.callbackProgress(json);
            }
        });
    }

    public abstract boolean isEnableJson();

    public abstract CommCfg initCommCfg(String commSettingType,
                                        CommCfg.ConfigBuilder configBuilder);

    public abstract CommCfg.ConfigBuilder createConfigBuilder();

    public ProtoCfg getProtoCfg() {
        return protoCfg;
    }

    @Override
    public void cancel() {
        // Needed because proto is null until updateProtocol has run.
        if (proto != null) {
            proto.cancel();
        }
    }
}
