/*
 * On click, clears the busy state of the end screen's base view and resets its backPressed flag to
 * false.
 */
package com.norvitra.aktmvm.model;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ModelLessonCameraEndActivity activity;

    DismissClickListener(ModelLessonCameraEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.baseView.clearBusy();
        this.activity.backPressed = false;
    }
}
