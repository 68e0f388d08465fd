package com.velrinor.apptranslator;

import com.velrinor.xposed.apptranslator.R;

/**
 * View ids the screens look up, by the names of R.id.
 */
public class ViewIds {
    public static final int a_settings_app_language_lfc_content = R.id.a_settings_app_language_lfc_content;
}
