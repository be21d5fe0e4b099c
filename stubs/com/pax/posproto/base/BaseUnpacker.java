/* Stand-in for the PAX protocol library's classic BaseUnpacker (com.pax.posproto, not served): fields of a classic command. */
package com.pax.posproto.base;

public class BaseUnpacker {
    /** count fields from index (0-based) of data split by separator, joined by it again; "" past the end. */
    public static String elementAt(String data, String separator, int index, int count) {
        String[] fields = data.split(java.util.regex.Pattern.quote(separator), -1);
        if (index < 0 || index >= fields.length) {
            return "";
        }
        return String.join(separator, java.util.Arrays.copyOfRange(fields, index, Math.min(fields.length, index + count)));
    }
}
