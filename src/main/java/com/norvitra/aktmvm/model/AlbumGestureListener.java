/*
 * Turns gestures on the album's zoom view into state on the activity: a long enough horizontal
 * fling stores a step direction in selectedIndex, and a single tap hides the zoom view.
 */
package com.norvitra.aktmvm.model;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class AlbumGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ModelLessonAlbumActivity activity;

    AlbumGestureListener(ModelLessonAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts only while the zoom view is visible and the finger moved at least 120 px
        // across, e.g. from x=300 to x=150 is 150 and counts.
        if (this.activity.zoomImage.getVisibility() == View.VISIBLE && Math.abs(e1.getX() - e2.getX()) >= 120.0f) {
            // A rightward fling (positive velocity) stores -1 and a leftward one stores 1;
            // AlbumTouchListener applies the step and resets it to 0.
            if (velocityX > 0.0f) {
                this.activity.selectedIndex = -1;
            } else if (velocityX < 0.0f) {
                this.activity.selectedIndex = 1;
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (this.activity.zoomImage.getVisibility() == View.VISIBLE && !this.activity.isZoomed) {
            this.activity.hideZoomView();
            return super.onSingleTapUp(event);
        }
        return super.onSingleTapUp(event);
    }
}
