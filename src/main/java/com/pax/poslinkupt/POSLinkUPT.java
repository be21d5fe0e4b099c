/*
 * Public entry point that forwards log settings and terminal creation and removal to a delegate,
 * which is UptMainPOSLinkImpl by default. getInstance creates one shared instance on first use.
 */
package com.pax.poslinkupt;

import android.content.Context;

import com.pax.poscore.LogSetting;
import com.pax.poscore.commsetting.CommunicationSetting;

public class POSLinkUPT implements UptPOSLink<Terminal> {
    public final UptPOSLink<Terminal> delegate;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile POSLinkUPT instance;

    public static POSLinkUPT getInstance() {
        if(instance==null){
            synchronized (POSLinkUPT.class){
                if(instance==null){
                    instance=new POSLinkUPT();
                }
            }
        }
        return instance;
    }

    public POSLinkUPT() {
        delegate = createDelegate();
    }

    /**
     * Creates the implementation that this class delegates to.
     *
     * @return new UptPOSLink instance
     */
    public UptPOSLink<Terminal> createDelegate() {
        // Runs from the constructor, so an override executes before the subclass's own fields are
        // initialized.
        return new UptMainPOSLinkImpl();
    }

    @Override
    public LogSetting getLogSetting() {
        return delegate.getLogSetting();
    }

    @Override
    public void setLogSetting(LogSetting logSetting) {
        delegate.setLogSetting(logSetting);
    }

    @Override
    public Terminal getTerminal(Context context,CommunicationSetting communicationSetting) {
        return delegate.getTerminal(context,communicationSetting);
    }

    @Override
    public void removeTerminal(Terminal terminal) {
        delegate.removeTerminal(terminal);
    }
}
