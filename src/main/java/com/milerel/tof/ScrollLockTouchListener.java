/*
 * Stops scrollView and its ancestors from intercepting the current gesture, so the touched view
 * keeps it; returning false leaves the event to that view's own handling.
 */
package com.milerel.tof;

import android.view.MotionEvent;
import android.view.View;

class ScrollLockTouchListener implements View.OnTouchListener {

    final Configuration config;

    ScrollLockTouchListener(Configuration configuration) {
        this.config = configuration;
    }
    public boolean onTouch(View v, MotionEvent event) {
        config.scrollView.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
