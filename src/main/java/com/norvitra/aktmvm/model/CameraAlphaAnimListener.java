/*
 * Drives a white flash around the capture: when the animation starts the white layer becomes fully
 * opaque and the shot is taken, and when it ends the layer turns transparent again.
 */
package com.norvitra.aktmvm.model;

import android.view.animation.Animation;

class CameraAlphaAnimListener implements Animation.AnimationListener {
    final ModelLessonCameraActivity activity;

    CameraAlphaAnimListener(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.whiteLayer.setAlpha(1.0f);
        this.activity.takeShot();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.whiteLayer.setAlpha(0.0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
