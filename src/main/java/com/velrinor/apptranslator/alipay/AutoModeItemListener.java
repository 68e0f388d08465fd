/*
 * Handles a pick in the auto-mode dropdown: it shows the chosen mode and its hint, and records the
 * index on the dialog so the dismiss callback can report it.
 */
package com.velrinor.apptranslator.alipay;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

class AutoModeItemListener implements AdapterView.OnItemClickListener{
    final AutoModeClickListener clickListener;
    final ListPopupWindow listPopupWindow;

    AutoModeItemListener(AutoModeClickListener clickListener, ListPopupWindow listPopupWindow) {
        this.clickListener = clickListener;
        this.listPopupWindow = listPopupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the mode array and the hint array alike. For example, picking row 1
        // shows autoTransModes[1] and autoTransModeHints[1].
        clickListener.tvAutoTransMode.setText(clickListener.autoTransModes[position]);
        // This value is what onConfirm later reports as autoTransMode.
        clickListener.dialog.autoModeIndex = position;
        clickListener.tvAutoTransModeHint.setText(clickListener.autoTransModeHints[position]);
        // The popup is closed here because the click alone does not hide a ListPopupWindow.
        listPopupWindow.dismiss();
    }
}
