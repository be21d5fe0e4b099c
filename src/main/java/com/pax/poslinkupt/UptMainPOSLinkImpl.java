/*
 * Main implementation that logs and returns a new UptTerminal on every getTerminal call, so
 * nothing is reused between calls.
 */
package com.pax.poslinkupt;

import android.content.Context;

import com.pax.framework.compiler.annotation.host.Host;
import com.pax.poscomm.utils.CommLog;
import com.pax.poscore.commsetting.CommunicationSetting;
import com.pax.poscore.internal.MainPOSLinkImpl;

@Host
public final class UptMainPOSLinkImpl
        extends MainPOSLinkImpl<Terminal>
        implements UptPOSLink<Terminal> {

    @Override
    public Terminal getTerminal(Context context,CommunicationSetting commSetting) {
        CommLog.v("Create new UPT Android Terminal");
        return new UptTerminal(context,commSetting);
    }

}
