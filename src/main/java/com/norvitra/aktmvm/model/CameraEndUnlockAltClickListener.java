/*
 * Clears the activity's reserved flag on tap, letting the save and shoot listeners act again; it
 * behaves exactly like CameraEndUnlockClickListener.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

class CameraEndUnlockAltClickListener implements View.OnClickListener {
    final ModelLessonCameraEndActivity activity;

    CameraEndUnlockAltClickListener(ModelLessonCameraEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.reserved = false;
    }
}
