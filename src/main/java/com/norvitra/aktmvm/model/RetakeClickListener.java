/*
 * Starts a retake from the end screen by calling retake with false when its button is clicked.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

class RetakeClickListener implements View.OnClickListener {
    final ModelLessonCameraEndActivity activity;

    RetakeClickListener(ModelLessonCameraEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.retake(false);
    }
}
