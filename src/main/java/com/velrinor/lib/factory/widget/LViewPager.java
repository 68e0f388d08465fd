/*
 * Turns a ViewPager's inflated children into its pages. onFinishInflate collects them into a list
 * once and installs an adapter that serves that list, so the page count is fixed after inflation.
 * One flag gates both touch interception and touch handling.
 */
package com.velrinor.lib.factory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose pages are its children in the layout. The pages stay attached all the time, so
 * their views can be looked up before the first layout. Swiping can be turned off.
 */
public class LViewPager extends ViewPager {
    private final List<View> pages = new ArrayList<>();
    private boolean canScroll = true;

    public LViewPager(@NonNull Context context) {
        super(context);
    }

    public LViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At this point the XML children exist; they stay children of the pager, so
        // instantiateItem returns an existing view instead of adding one.
        for (int i = 0; i < getChildCount(); i++) {
            pages.add(getChildAt(i));
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                return pages.get(position);
            }

            // Left empty so pages far from the current one are not removed and keep their views
            // and state.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        });
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isFirst() {
        return getCurrentItem() == 0;
    }

    public boolean isLast() {
        // With no pages this compares against -1, so it is false.
        return getCurrentItem() == pages.size() - 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super lets touches go on to the page's children, so
        // their controls still work while swiping is off.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
