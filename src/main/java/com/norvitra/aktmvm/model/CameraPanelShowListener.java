/*
 * Pairs with the pose panel's show animation: the pose view becomes visible as it starts and the
 * shutter effect plays as it ends. While the activity is paused neither step runs.
 */
package com.norvitra.aktmvm.model;

import android.view.animation.Animation;

class CameraPanelShowListener implements Animation.AnimationListener {
    final ModelLessonCameraActivity activity;

    CameraPanelShowListener(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (!this.activity.paused) {
            this.activity.poseView.setVisibility(0);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.activity.paused) {
            this.activity.playShutterEffect();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
