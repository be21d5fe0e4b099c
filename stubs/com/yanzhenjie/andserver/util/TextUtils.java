/* Stand-in for AndServer's util.TextUtils, which 2.1.12 lacks: the one member the handlers call. */
package com.yanzhenjie.andserver.util;

public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
