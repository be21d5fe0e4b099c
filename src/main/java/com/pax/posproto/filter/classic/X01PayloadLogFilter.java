/*
 * Passes the content of field 5 to Const.mask and returns the result, with no Const.DEBUG bypass.
 */
package com.pax.posproto.filter.classic;

import com.pax.posproto.base.BaseUnpacker;

public class X01PayloadLogFilter implements LogFilter {
    @Override
    public String filter(String command, String fieldSeparator, String cmd) {
        String content = BaseUnpacker.elementAt(cmd, fieldSeparator, 5, 1);
        return Const.mask(cmd, content);
    }
}
