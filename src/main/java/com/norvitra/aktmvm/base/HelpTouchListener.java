/*
 * Feeds every touch on the help page to the gesture detector and, on events whose masked action is
 * 1, turns a page in the direction a fling recorded.
 */
package com.norvitra.aktmvm.base;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class HelpTouchListener implements View.OnTouchListener {
    final BaseHelpActivity activity;

    HelpTouchListener(BaseHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent event) {
        // Must run first so a fling detected on this same event has already set swipeOffset before
        // the check below.
        activity.gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == 1 && activity.swipeOffset != 0) {
            if (activity.swipeOffset < 0) {
                activity.turnPage(false);
            } else {
                activity.turnPage(true);
            }
            // Reset so one fling turns exactly one page.
            activity.swipeOffset = 0;
        }
        // Returning true consumes every touch so the view keeps receiving the gesture.
        return true;
    }
}
