/*
 * Logs the frames currently selected, then opens the camera screen with that selection as the
 * frame_data extra, waiting for a result under request code 301 through the activity's
 * openScreenForResult.
 */
package com.norvitra.aktmvm.model;

import android.content.Intent;
import android.view.View;

class FrameCameraLaunchClickListener implements View.OnClickListener {
    final ModelLessonSelectFrameActivity activity;

    FrameCameraLaunchClickListener(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.logFrameSelection(this.activity.selectedFrames);
        Intent next = new Intent(this.activity, ModelLessonCameraActivity.class);
        next.putExtra("frame_data", this.activity.selectedFrames);
        this.activity.openScreenForResult(next, 301);
    }
}
