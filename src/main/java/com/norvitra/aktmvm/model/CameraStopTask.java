/*
 * Deferred action that calls fadeOutPose on the camera activity when it is run.
 */
package com.norvitra.aktmvm.model;

class CameraStopTask implements Runnable {
    final ModelLessonCameraActivity activity;

    CameraStopTask(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.fadeOutPose();
    }
}
