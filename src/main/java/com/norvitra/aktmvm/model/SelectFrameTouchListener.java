/*
 * Watches touches on the frame list and calls scheduleReveal when a finger lifts. It returns
 * false, so the view still handles every event itself, including scrolling.
 */
package com.norvitra.aktmvm.model;

import android.view.MotionEvent;
import android.view.View;

class SelectFrameTouchListener implements View.OnTouchListener {
    final ModelLessonSelectFrameActivity activity;

    SelectFrameTouchListener(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                this.activity.scheduleReveal();
            }
        }
        return false;
    }
}
