package com.velrinor.lib.factory.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {

    /**
     * Shows a long message that stays until it is dismissed with its OK action, and returns the
     * snackbar (a caller may set another action in place of OK).
     */
    public static Snackbar snackBar(View view, String text) {
        final Snackbar bar = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE);
        bar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar.dismiss();
            }
        });
        bar.show();
        return bar;
    }
}
