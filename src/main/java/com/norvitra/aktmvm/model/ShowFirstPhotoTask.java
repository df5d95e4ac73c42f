/*
 * Deferred action showing the countdown frame for index 0, where CameraPanelHideListener passes
 * the current shot count.
 */
package com.norvitra.aktmvm.model;

class ShowFirstPhotoTask implements Runnable {
    final ModelLessonCameraActivity activity;

    ShowFirstPhotoTask(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showCountdownFrame(0);
    }
}
