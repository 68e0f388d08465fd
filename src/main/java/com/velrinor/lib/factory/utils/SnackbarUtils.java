package com.velrinor.lib.factory.utils;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {

    /**
     * A snackbar for a long message: its text may take up to ten lines. The caller shows it.
     */
    public static Snackbar snackBar(View view, String text, int duration) {
        Snackbar bar = Snackbar.make(view, text, duration);
        ((TextView) bar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setMaxLines(10);
        return bar;
    }
}
