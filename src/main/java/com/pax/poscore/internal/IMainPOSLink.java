package com.pax.poscore.internal;

import android.content.Context;

import com.pax.poscore.LogSetting;
import com.pax.poscore.commsetting.CommunicationSetting;

/**
 * Entry of a POSLink SDK: log setting and terminals.
 */
public interface IMainPOSLink<T> {
    LogSetting getLogSetting();

    void setLogSetting(LogSetting logSetting);

    T getTerminal(Context context, CommunicationSetting commSetting);

    void removeTerminal(T terminal);
}
