package com.velrinor.lib.factory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds fragments of its activity, one visible at a time. A fragment is added to the container
 * the first time it is shown; fragments restored into it after a recreate are dropped. The
 * container needs an id.
 */
public class LFragmentContainer extends FrameLayout {

    private final List<Fragment> fragments = new ArrayList<>();
    private final Set<Fragment> added = new HashSet<>();
    private int visibleFragmentIndex = -1;

    public LFragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LFragmentContainer addFragment(Fragment fragment) {
        fragments.add(fragment);
        return this;
    }

    public int getVisibleFragmentIndex() {
        return visibleFragmentIndex;
    }

    /**
     * Shows the fragment at the index and hides the others.
     */
    public void setVisibleFragmentIndex(int index) {
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment restored : manager.getFragments()) {
            if (restored.getId() == getId() && !fragments.contains(restored)) {
                transaction.remove(restored);
            }
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (added.add(fragment)) {
                    transaction.add(getId(), fragment);
                } else {
                    transaction.show(fragment);
                }
            } else if (added.contains(fragment)) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
        visibleFragmentIndex = index;
    }
}
