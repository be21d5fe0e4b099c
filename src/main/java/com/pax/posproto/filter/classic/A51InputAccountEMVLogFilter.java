/*
 * Unless Const.DEBUG is set, rewrites the log text field by field. Fields 6 to 8, 12 to 14 and 19
 * to 21 go through Const.mask, and field 9 is swapped for Const.maskValue of itself. Field 22 is
 * split on SEPARATOR so its first three sub fields are handled before it is put back. Every lookup
 * reads the string that the previous step produced.
 */
package com.pax.posproto.filter.classic;

import com.pax.posproto.base.BaseUnpacker;

public class A51InputAccountEMVLogFilter implements LogFilter {
    /**
     * ASCII unit separator, used only as the delimiter between the sub fields inside field 22.
     */
    public static final String SEPARATOR = "\u001F";

    @Override
    public String filter(String command, String fieldSeparator, String cmd) {
        if (Const.DEBUG)
            return cmd;
        String content;
        content = BaseUnpacker.elementAt(cmd, fieldSeparator, 6, 1);
        String logStr = Const.mask(cmd, content);

        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 7, 1);
        logStr = Const.mask(logStr, content);

        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 8, 1);
        logStr = Const.mask(logStr, content);

        // field 9 is replaced by its own masked form
        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 9, 1);
        String keyOnly = Const.maskValue(content);
        logStr = Const.replaceField(logStr, content, keyOnly);

        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 12, 1);
        logStr = Const.mask(logStr, content);

        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 13, 1);
        logStr = Const.mask(logStr, content);

        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 14, 1);
        logStr = Const.mask(logStr, content);


        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 19, 1);
        logStr = Const.mask(logStr, content);

        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 20, 1);
        logStr = Const.mask(logStr, content);

        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 21, 1);
        logStr = Const.mask(logStr, content);

        // field 22 holds sub fields; the first three of them are masked
        content = BaseUnpacker.elementAt(logStr, fieldSeparator, 22, 1);
        String innerSeperator = SEPARATOR;
        String backup;
        String temp;
        temp = content;

        // Each sub field lookup reads temp after the previous sub field's mask, the same chaining
        // used for the outer fields.
        backup = BaseUnpacker.elementAt(temp, innerSeperator, 1, 1);
        temp = Const.mask(temp, backup);

        backup = BaseUnpacker.elementAt(temp, innerSeperator, 2, 1);
        temp = Const.mask(temp, backup);

        backup = BaseUnpacker.elementAt(temp, innerSeperator, 3, 1);
        temp = Const.mask(temp, backup);

        // content is still the unmodified field 22 text taken from logStr, and it is passed to
        // replaceField together with the rewritten temp.
        logStr = Const.replaceField(logStr, content, temp);

        return logStr;
    }

}
