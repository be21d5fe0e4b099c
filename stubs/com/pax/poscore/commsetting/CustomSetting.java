/* Stand-in for the PAX POSLink core's CustomSetting (com.pax.poscore, not served): a link the app carries itself. */
package com.pax.poscore.commsetting;

import com.pax.poscore.internal.annotation.CommSettingType;

@CommSettingType("CUSTOM")
public class CustomSetting extends CommunicationSetting {
    public String serverCommType;
    public Object listener;

    public String getServerCommType() {
        return serverCommType;
    }

    public Object getListener() {
        return listener;
    }
}
