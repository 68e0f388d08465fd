/*
 * Applies a source-language pick: it stores the chosen name and code on the dialog and updates the
 * label.
 */
package com.velrinor.apptranslator.alipay;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

class SourceLangItemListener implements AdapterView.OnItemClickListener{
    final SourceLangClickListener clickListener;
    final ListPopupWindow listPopupWindow;

    SourceLangItemListener(SourceLangClickListener clickListener, ListPopupWindow listPopupWindow) {
        this.clickListener = clickListener;
        this.listPopupWindow = listPopupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chained assignment stores the name on the dialog and returns the same string for the
        // label.
        clickListener.tv.setText(clickListener.dialog.sourceLangName = clickListener.names[position]);

        // The same position indexes codes, which relies on codes and names being parallel.
        clickListener.dialog.sourceLangCode = clickListener.codes[position];
        listPopupWindow.dismiss();
    }
}
