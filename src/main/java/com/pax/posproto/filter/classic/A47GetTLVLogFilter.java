/*
 * Passes the content of field 5 to Const.mask. There is no Const.DEBUG bypass here, so it applies
 * in every mode.
 */
package com.pax.posproto.filter.classic;

import com.pax.posproto.base.BaseUnpacker;

public class A47GetTLVLogFilter implements LogFilter {


    @Override
    public String filter(String command, String fieldSeparator, String cmd) {
        String content = BaseUnpacker.elementAt(cmd, fieldSeparator, 5, 1);
        return Const.mask(cmd, content);
    }
}
