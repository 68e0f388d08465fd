package com.velrinor.lib.factory.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * The display's width in pixels: a radius that covers a full-width panel revealed from a
     * corner.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
