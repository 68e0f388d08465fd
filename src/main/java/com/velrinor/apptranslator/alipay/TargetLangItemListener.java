/*
 * Applies a target-language pick, mapping the popup row back to the full arrays.
 */
package com.velrinor.apptranslator.alipay;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

class TargetLangItemListener implements AdapterView.OnItemClickListener{
    final TargetLangClickListener clickListener;
    final ListPopupWindow listPopupWindow;

    TargetLangItemListener(TargetLangClickListener clickListener, ListPopupWindow listPopupWindow) {
        this.clickListener = clickListener;
        this.listPopupWindow = listPopupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adds 1 because the popup omits the first entry. Row 0 selects names[1] and codes[1].
        // Without the offset, every pick would be one language off.
        clickListener.tv.setText(clickListener.dialog.targetLangName = clickListener.names[position + 1]);
        clickListener.dialog.targetLangCode = clickListener.codes[position + 1];
        // The popup is dismissed here because item clicks do not close it automatically.
        listPopupWindow.dismiss();
    }
}
