/*
 * Narrows IMainPOSLink and redeclares getTerminal to take an Android Context along with the
 * communication setting.
 */
package com.pax.poslinkupt;

import android.content.Context;

import com.pax.framework.compiler.annotation.host.ClassInterface;
import com.pax.poscore.commsetting.CommunicationSetting;
import com.pax.poscore.internal.IMainPOSLink;

@ClassInterface(value = ".POSLinkUPT", isSingleton = true)
public interface UptPOSLink<T> extends IMainPOSLink<T> {
    @Override
    T getTerminal(Context context,CommunicationSetting commSetting);
}
