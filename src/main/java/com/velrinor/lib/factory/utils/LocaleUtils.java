/*
 * Reports whether the default locale's language code contains "zh".
 */
package com.velrinor.lib.factory.utils;

import java.util.Locale;

public class LocaleUtils {

    public static boolean isChinese(){
        return Locale.getDefault().getLanguage().contains("zh");
    }
}
