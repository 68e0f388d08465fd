/*
 * Checks text input against simple formats: email addresses and all-digit codes of a set length.
 */
package com.velrinor.lib.factory.utils;

import java.util.regex.Pattern;

public class Validators {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * A verification code: exactly length digits.
     */
    public static boolean isValidVerCode(String code, int length) {
        return code != null && code.length() == length && code.matches("\\d+");
    }
}
