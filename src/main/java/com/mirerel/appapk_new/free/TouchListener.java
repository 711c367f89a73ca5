/*
 * On every touch of the view it is attached to, it asks that view's parent to stop intercepting
 * touch events, so the parent does not take over the gesture.
 */
package com.mirerel.appapk_new.free;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the comment list scroll inside the detail's ScrollView.
 */
class TouchListener implements View.OnTouchListener {

    final AppDetail appDetail;

    TouchListener(final AppDetail detail) {
        this.appDetail = detail;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
