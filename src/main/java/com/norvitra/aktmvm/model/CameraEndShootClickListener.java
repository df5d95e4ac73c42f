/*
 * On tap, calls savePhotoWithDialog for the photo at the activity's selectedIndex and hides the
 * tapped view; the reserved flag makes further taps do nothing until it is cleared.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

class CameraEndShootClickListener implements View.OnClickListener {
    final ModelLessonCameraEndActivity activity;

    CameraEndShootClickListener(ModelLessonCameraEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.reserved) {
            this.activity.reserved = true;
            this.activity.savePhotoWithDialog(this.activity.selectedIndex);
            view.setVisibility(View.GONE);
        }
    }
}
