/* Stand-in for the PAX communication SDK's CommConst (com.pax.poscomm, not served). */
package com.pax.poscomm.constant;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CommConst {
    /** One char per byte, so control bytes and lengths survive the round trip. */
    public static final Charset BYTE_TO_STRING_CHARSET = StandardCharsets.ISO_8859_1;
}
