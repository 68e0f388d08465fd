/*
 * Shows a dropdown of auto-translation modes anchored to the tapped view. The row the user picks
 * is handled by AutoModeItemListener, which reads this object's fields to update both labels and
 * the owning dialog's autoModeIndex.
 */
package com.velrinor.apptranslator.alipay;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

class AutoModeClickListener implements View.OnClickListener{
    final LanguageSelectDialog dialog;
    final Context context;
    /**
     * Holds the mode labels. autoTransModeHints is read at the same position, so it needs at least
     * as many entries as this array.
     */
    final String[] autoTransModes;
    final TextView tvAutoTransMode;
    final TextView tvAutoTransModeHint;
    final String[] autoTransModeHints;

    AutoModeClickListener(LanguageSelectDialog dialog, Context context, String[] autoTransModes, TextView tvAutoTransMode, TextView tvAutoTransModeHint, String[] autoTransModeHints) {
        this.dialog = dialog;
        this.context = context;
        this.autoTransModes = autoTransModes;
        this.tvAutoTransMode = tvAutoTransMode;
        this.tvAutoTransModeHint = tvAutoTransModeHint;
        this.autoTransModeHints = autoTransModeHints;
    }

    @Override
    public void onClick(View v) {
        // A new popup is built on every click, so each opening starts with no selection state.
        ListPopupWindow listPopupWindow = new ListPopupWindow(context);
        listPopupWindow.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, autoTransModes));
        listPopupWindow.setOnItemClickListener(new AutoModeItemListener(this, listPopupWindow));
        listPopupWindow.setAnchorView(v);
        listPopupWindow.show();
    }
}
