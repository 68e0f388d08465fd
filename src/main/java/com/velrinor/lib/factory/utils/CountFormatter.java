package com.velrinor.lib.factory.utils;

import java.text.DecimalFormat;

public class CountFormatter {

    /**
     * A count or an amount without trailing zeros, e.g. 12.0 gives "12", 12.5 gives "12.5" and
     * 12345 gives "12,345".
     */
    public static String format(double number) {
        return new DecimalFormat("#,##0.##").format(number);
    }

    /**
     * True for null, empty or white-space-only text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * True for text that carries a value: not empty and not "null".
     */
    public static boolean isValid(String text) {
        return !isEmpty(text) && !"null".equals(text.trim());
    }

    public static boolean parseBoolean(String text) {
        return "true".equalsIgnoreCase(("" + text).trim()) || "1".equals(("" + text).trim());
    }
}
