/*
 * Opens a dropdown of target language names anchored to the tapped view. Unlike the source list,
 * it omits the first entry. TargetLangItemListener compensates by adding one to the picked
 * position.
 */
package com.velrinor.apptranslator.alipay;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.Arrays;

class TargetLangClickListener implements View.OnClickListener {
    final LanguageSelectDialog dialog;
    final Context context;
    final String[] names;
    final TextView tv;
    final String[] codes;

    TargetLangClickListener(LanguageSelectDialog dialog, Context context, String[] names, TextView tv, String[] codes) {
        this.dialog = dialog;
        this.context = context;
        this.names = names;
        this.tv = tv;
        this.codes = codes;
    }

    @Override
    public void onClick(View v) {
        ListPopupWindow listPopupWindow = new ListPopupWindow(context);
        // Drops names[0] from the list. For example, with names {A, B, C}, the popup shows B and
        // C, and row 0 means index 1. names must hold at least one entry for this range to be
        // valid.
        listPopupWindow.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, Arrays.copyOfRange(names, 1, names.length)));
        listPopupWindow.setOnItemClickListener(new TargetLangItemListener(this, listPopupWindow));
        listPopupWindow.setAnchorView(v);

        listPopupWindow.show();
    }
}
