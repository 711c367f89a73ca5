/*
 * A ViewPager that ignores swipe gestures while disabled, which is the case from construction
 * until setDisablePager(false) is called.
 */
package com.mirerel.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so paging by touch is off by default.
     */
    private boolean disabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When disabled, returning false without calling super leaves the gesture to child views.
        return !disabled && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !disabled && super.onTouchEvent(ev);
    }

    public void setDisablePager(boolean disabled) {
        this.disabled = disabled;
    }
}
