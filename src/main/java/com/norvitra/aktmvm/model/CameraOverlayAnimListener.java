/*
 * Shows the number and start views while the overlay animation runs, hides them when it ends and
 * three seconds later restarts the countdown through OverlayResetTask. Each step is skipped while
 * the activity is paused.
 */
package com.norvitra.aktmvm.model;

import android.view.animation.Animation;

class CameraOverlayAnimListener implements Animation.AnimationListener {
    final ModelLessonCameraActivity activity;

    CameraOverlayAnimListener(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (!this.activity.paused) {
            this.activity.numberView.setVisibility(0);
            this.activity.startView.setVisibility(0);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.activity.paused) {
            this.activity.numberView.setVisibility(8);
            this.activity.startView.setVisibility(8);
            // The task reaches the activity back through this listener.
            this.activity.handler.postDelayed(new OverlayResetTask(this), 3000);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
