package com.pax.poscore.internal;

import com.pax.poscomm.utils.CommLog;
import com.pax.poscore.LogSetting;

/**
 * Keeps the log setting; removing a terminal cancels its running call.
 */
public abstract class MainPOSLinkImpl<T> implements IMainPOSLink<T> {
    public LogSetting logSetting = new LogSetting();

    @Override
    public LogSetting getLogSetting() {
        return logSetting;
    }

    @Override
    public void setLogSetting(LogSetting logSetting) {
        this.logSetting = logSetting;
        CommLog.setLogLevel(logSetting.printLevel, logSetting.writeLevel);
    }

    @Override
    public void removeTerminal(T terminal) {
        if (terminal instanceof ITerminal) {
            ((ITerminal) terminal).cancel();
        }
    }
}
