/* Stand-in for the PAX POSLink core's UartSetting (com.pax.poscore, not served): a serial link. */
package com.pax.poscore.commsetting;

import com.pax.poscore.internal.annotation.CommSettingType;

@CommSettingType("UART")
public class UartSetting extends CommunicationSetting {
    public String serialPort;
    public int baudRate;

    public String getSerialPort() {
        return serialPort;
    }

    public int getBaudRate() {
        return baudRate;
    }
}
