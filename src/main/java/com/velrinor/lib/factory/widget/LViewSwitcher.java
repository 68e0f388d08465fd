/*
 * A ViewAnimator that reports changes of the shown child: setDisplayedChild reads the index before
 * and after the base call and notifies the listener only when it actually changed.
 */
package com.velrinor.lib.factory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * Shows one of its children, chosen by index, and tells a listener when the shown child changes.
 */
public class LViewSwitcher extends ViewAnimator {

    public interface OnDisplayChangedListener {
        void onDisplayChanged(int index);
    }

    private OnDisplayChangedListener listener;

    public LViewSwitcher(Context context) {
        super(context);
    }

    public LViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDisplayChangedListener(OnDisplayChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        int old = getDisplayedChild();
        // The base class wraps indexes that are out of range, one past the last child going to 0,
        // so the new index is read back instead of taking whichChild.
        super.setDisplayedChild(whichChild);
        if (listener != null && old != getDisplayedChild()) {
            listener.onDisplayChanged(getDisplayedChild());
        }
    }
}
