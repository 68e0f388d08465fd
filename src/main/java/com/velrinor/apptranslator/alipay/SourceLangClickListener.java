/*
 * Opens a dropdown of every source language name, anchored to the tapped view. It passes this
 * object to SourceLangItemListener, which uses the dialog, names, codes and label held here to
 * apply the choice.
 */
package com.velrinor.apptranslator.alipay;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

class SourceLangClickListener implements View.OnClickListener {
    final LanguageSelectDialog dialog;
    final Context context;
    final String[] names;
    final TextView tv;
    final String[] codes;

    SourceLangClickListener(LanguageSelectDialog dialog, Context context, String[] names, TextView tv, String[] codes) {
        this.dialog = dialog;
        this.context = context;
        this.names = names;
        this.tv = tv;
        this.codes = codes;
    }

    @Override
    public void onClick(View v) {
        ListPopupWindow listPopupWindow = new ListPopupWindow(context);
        // The full names array is listed, so a popup position is a direct index into both names
        // and codes.
        listPopupWindow.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, names));
        listPopupWindow.setOnItemClickListener(new SourceLangItemListener(this, listPopupWindow));
        listPopupWindow.setAnchorView(v);
        listPopupWindow.show();
    }
}
