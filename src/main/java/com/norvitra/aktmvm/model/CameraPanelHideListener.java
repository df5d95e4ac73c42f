/*
 * When the pose panel's hide animation ends and the activity is not paused, hides the pose view
 * and shows the countdown frame for the current shot count. The start callback does nothing in
 * either state.
 */
package com.norvitra.aktmvm.model;

import android.view.animation.Animation;

class CameraPanelHideListener implements Animation.AnimationListener {
    final ModelLessonCameraActivity activity;

    CameraPanelHideListener(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.activity.paused) {
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.activity.paused) {
            this.activity.poseView.setVisibility(8);
            this.activity.showCountdownFrame(this.activity.shotCount);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
