package com.pax.poscore.internal;

import android.content.Context;

import com.pax.poscomm.config.CommCfg;
import com.pax.poscore.commsetting.CommunicationSetting;

/**
 * A terminal on Android: builds its protocol from the setting when created.
 */
public abstract class BaseAndroidTerminalImpl extends BaseTerminalImpl {
    public final Context context;

    public BaseAndroidTerminalImpl(Context context, CommunicationSetting communicationSetting) {
        super(communicationSetting);
        this.context = context;
        init(communicationSetting);
    }

    /**
     * No link types beyond those BaseTerminalImpl handles.
     */
    @Override
    public CommCfg initCommCfg(String commSettingType, CommCfg.ConfigBuilder configBuilder) {
        return null;
    }

    @Override
    public CommCfg.ConfigBuilder createConfigBuilder() {
        return new CommCfg.ConfigBuilder();
    }
}
