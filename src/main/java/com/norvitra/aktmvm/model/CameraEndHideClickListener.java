/*
 * Hides the activity's full-screen view on tap by setting it to GONE, which also removes it from
 * layout.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

class CameraEndHideClickListener implements View.OnClickListener {
    final ModelLessonCameraEndActivity activity;

    CameraEndHideClickListener(ModelLessonCameraEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.fullScreenView.setVisibility(View.GONE);
    }
}
