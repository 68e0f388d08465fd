package com.velrinor.lib.factory.utils;

import java.text.DecimalFormat;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * True when any value is null or only white space.
     */
    public static boolean isAnyBlank(String... values) {
        for (String value : values) {
            if (value == null || value.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static String substring(String text, int start, int end) {
        return text.substring(start, end);
    }

    /**
     * A whole number with group separators, e.g. "12345" gives "12,345"; other text is returned
     * as it is.
     */
    public static String format(String number) {
        try {
            return new DecimalFormat("#,##0").format(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * A short form of a count: 999 gives "999", 12345 gives "12.3 K", 2500000 gives "2.5 M".
     */
    public static String toFriendlyNumber(double number) {
        DecimalFormat format = new DecimalFormat("0.#");
        if (Math.abs(number) >= 1000000) {
            return format.format(number / 1000000) + " M";
        }
        if (Math.abs(number) >= 1000) {
            return format.format(number / 1000) + " K";
        }
        return format.format(number);
    }
}
