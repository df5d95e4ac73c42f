/*
 * Sets the activity's reserved flag back to false on tap, re-enabling the listeners that check it
 * before saving.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

class CameraEndUnlockClickListener implements View.OnClickListener {
    final ModelLessonCameraEndActivity activity;

    CameraEndUnlockClickListener(ModelLessonCameraEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.reserved = false;
    }
}
