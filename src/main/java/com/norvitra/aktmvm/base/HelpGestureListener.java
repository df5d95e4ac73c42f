/*
 * Turns a horizontal fling into a pending page direction stored in swipeOffset on the help
 * activity; the page itself is turned later by HelpTouchListener.
 */
package com.norvitra.aktmvm.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HelpGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BaseHelpActivity activity;

    HelpGestureListener(BaseHelpActivity parent) {
        this.activity = parent;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent current, float velocityX, float velocityY) {
        float xDiff = Math.abs(start.getX() - current.getX());
        // Only flings covering at least 120 pixels horizontally count; e.g. from x 300 to x 150
        // the distance is 150, and the negative velocity sets +1 for the next page.
        if (xDiff >= 120.0f) {
            if (velocityX > 0.0f) {
                activity.swipeOffset = -1;
            } else if (velocityX < 0.0f) {
                activity.swipeOffset = 1;
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
}
