package com.norvitra.aktmvm.model;

import android.view.View;

/**
 * Shows the shutter.
 */
class SelectFrameToggleOnClickListener implements View.OnClickListener {
    final ModelLessonSelectFrameActivity activity;

    SelectFrameToggleOnClickListener(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setShutterVisible(true);
    }
}
