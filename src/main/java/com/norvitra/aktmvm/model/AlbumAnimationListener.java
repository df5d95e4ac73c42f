/*
 * Sets the album activity's isZoomed flag while an animation runs and clears it when the animation
 * ends, so AlbumGestureListener ignores taps made during the animation.
 */
package com.norvitra.aktmvm.model;

import android.view.animation.Animation;

class AlbumAnimationListener implements Animation.AnimationListener {
    final ModelLessonAlbumActivity activity;

    AlbumAnimationListener(ModelLessonAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.isZoomed = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.isZoomed = false;
    }
}
