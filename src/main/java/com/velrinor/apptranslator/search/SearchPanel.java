package com.velrinor.apptranslator.search;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.velrinor.lib.factory.utils.DensityUtils;

/**
 * A search field shown over the top of a screen. Each change of its text is passed to the query
 * listener; closing it passes an empty query, so the full list comes back.
 */
public class SearchPanel {

    public interface OnQueryListener {
        /**
         * @return true when the query was handled
         */
        boolean onQuery(String query);
    }

    private final Activity activity;
    private final EditText editText;
    private final PopupWindow popupWindow;
    private OnQueryListener onQueryListener;

    public SearchPanel(Activity activity) {
        this.activity = activity;
        editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onQueryListener != null) {
                    onQueryListener.onQuery(s.toString());
                }
            }
        });
        popupWindow = new PopupWindow(editText, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setElevation(DensityUtils.dpToPx(activity, 8));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                editText.setText("");
            }
        });
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setOnQueryListener(OnQueryListener listener) {
        onQueryListener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Shows the panel across the top of the window at height y, opening out from x (the search
     * button's place).
     */
    public void show(final int x, int y) {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, 0, y);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (editText.isAttachedToWindow()) {
                    ViewAnimationUtils.createCircularReveal(editText, x, editText.getHeight() / 2,
                            0, editText.getWidth()).start();
                }
            }
        });
    }

    public void hide() {
        popupWindow.dismiss();
    }
}
