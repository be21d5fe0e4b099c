package com.pax.posproto.filter.classic;

/**
 * Masking helpers of the classic log filters.
 */
public final class Const {
    /**
     * When true, filters that honour it log commands unmasked.
     */
    public static boolean DEBUG = false;

    /**
     * Replaces the first occurrence of content in cmd by as many '*'.
     */
    public static String mask(String cmd, String content) {
        if (content == null || content.isEmpty()) {
            return cmd;
        }
        return replaceField(cmd, content, content.replaceAll(".", "*"));
    }

    /**
     * Keeps the keys of key=value pairs and masks their values.
     */
    public static String maskValue(String content) {
        return content.replaceAll("=[^=&,;\u001F\u001C]*", "=***");
    }

    public static String replaceField(String cmd, String field, String replacement) {
        if (field == null || field.isEmpty()) {
            return cmd;
        }
        int index = cmd.indexOf(field);
        return index < 0 ? cmd : cmd.substring(0, index) + replacement + cmd.substring(index + field.length());
    }
}
