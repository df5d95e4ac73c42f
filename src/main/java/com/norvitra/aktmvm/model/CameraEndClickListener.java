/*
 * Handles the end screen's buttons: with goToTop set it returns to the lesson top screen and
 * closes this one, otherwise it closes the photo view.
 */
package com.norvitra.aktmvm.model;

import android.content.Intent;
import android.view.View;

class CameraEndClickListener implements View.OnClickListener {
    final ModelLessonCameraEndActivity activity;
    private final boolean goToTop;

    CameraEndClickListener(ModelLessonCameraEndActivity activity, boolean goToTop) {
        this.activity = activity;
        this.goToTop = goToTop;
    }

    @Override
    public void onClick(View v) {
        if (this.goToTop) {
            Intent intentTop = new Intent(this.activity, ModelLessonTopActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
            intentTop.setFlags(603979776);
            this.activity.openScreenAndClose(intentTop);
            // Without this return closePhotoView would also run after the screen change.
            return;
        }
        this.activity.closePhotoView();
    }
}
