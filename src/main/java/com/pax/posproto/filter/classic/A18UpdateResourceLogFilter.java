/*
 * Unless Const.DEBUG is set, returns the log text with the content of field 3 passed through
 * Const.mask.
 */
package com.pax.posproto.filter.classic;

import com.pax.posproto.base.BaseUnpacker;

public class A18UpdateResourceLogFilter implements LogFilter {

    @Override
    public String filter(String command, String fieldSeparator, String cmd) {
        if (Const.DEBUG)
            return cmd;

        // mask the third field
        String content = BaseUnpacker.elementAt(cmd, fieldSeparator, 3, 1);
        return Const.mask(cmd, content);
    }

}
