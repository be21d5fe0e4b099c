/*
 * Unless Const.DEBUG is set, runs Const.mask for fields 8, 9 and 10 in turn. Each lookup reads the
 * string that the previous pass produced.
 */
package com.pax.posproto.filter.classic;

import com.pax.posproto.base.BaseUnpacker;

public class A41AuthorizeCardLogFilter implements LogFilter {

    @Override
    public String filter(String command, String fieldSeparator, String cmd) {
        if (Const.DEBUG)
            return cmd;

        // mask fields 8, 9 and 10
        String content = BaseUnpacker.elementAt(cmd, fieldSeparator, 8, 1);
        String logStr = Const.mask(cmd, content);

        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 9, 1);
        logStr = Const.mask(logStr, content);

        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 10, 1);
        logStr = Const.mask(logStr, content);
        return logStr;
    }

}
