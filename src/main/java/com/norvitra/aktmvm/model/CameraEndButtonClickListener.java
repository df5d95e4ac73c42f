/*
 * On tap, calls the activity's saveAllPhotos and hides the given button; the shared reserved flag
 * makes later taps do nothing until an unlock listener sets it back to false.
 */
package com.norvitra.aktmvm.model;

import android.view.View;
import android.widget.ImageButton;

class CameraEndButtonClickListener implements View.OnClickListener {
    final ModelLessonCameraEndActivity activity;
    private final ImageButton button;

    CameraEndButtonClickListener(ModelLessonCameraEndActivity activity, ImageButton target) {
        this.activity = activity;
        this.button = target;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.reserved) {
            this.activity.reserved = true;
            this.activity.saveAllPhotos();
            this.button.setVisibility(View.GONE);
        }
    }
}
