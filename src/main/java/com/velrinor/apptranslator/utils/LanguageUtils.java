package com.velrinor.apptranslator.utils;

import android.content.Context;

import com.velrinor.xposed.apptranslator.R;

import java.util.Arrays;

public class LanguageUtils {

    /**
     * The name of a language code of the Baidu or Google lists; a code in neither is returned as
     * it is.
     */
    public static String getLanguageName(Context context, String code) {
        String name = find(context, R.array.language_codes_baidu, R.array.language_descriptions_baidu, code);
        if (name == null) {
            name = find(context, R.array.language_codes_google, R.array.language_descriptions_google, code);
        }
        return name == null ? code : name;
    }

    private static String find(Context context, int codesId, int namesId, String code) {
        int index = Arrays.asList(context.getResources().getStringArray(codesId)).indexOf(code);
        return index < 0 ? null : context.getResources().getStringArray(namesId)[index];
    }
}
