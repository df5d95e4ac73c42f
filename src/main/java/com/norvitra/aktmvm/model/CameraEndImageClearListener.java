/*
 * Clears the bitmap from the given image view only when an animation ends, so the image stays
 * visible for the whole animation. Start and repeat do nothing.
 */
package com.norvitra.aktmvm.model;

import android.view.animation.Animation;
import android.widget.ImageView;

class CameraEndImageClearListener implements Animation.AnimationListener {
    private final ImageView imageView;
    final ModelLessonCameraEndActivity activity;

    CameraEndImageClearListener(ModelLessonCameraEndActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.imageView.setImageBitmap(null);
    }
}
