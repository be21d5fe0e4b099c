/* Stand-in for the PAX communication SDK's UART config (com.pax.poscomm, not served). */
package com.pax.poscomm.uart.config;

import com.pax.poscomm.config.ConnectCfg;

public final class UARTCfg extends ConnectCfg {
    public int baudRate;
    public String serialPort;
    public String connectChannel;

    public UARTCfg() {
        super("UART");
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setSerialPort(String serialPort) {
        this.serialPort = serialPort;
    }

    public void setConnectChannel(String connectChannel) {
        this.connectChannel = connectChannel;
    }
}
