/*
 * Deferred action that calls finishCapture on the camera activity when it is run.
 */
package com.norvitra.aktmvm.model;

class RefreshPreviewTask implements Runnable {
    final ModelLessonCameraActivity activity;

    RefreshPreviewTask(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finishCapture();
    }
}
