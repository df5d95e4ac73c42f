/*
 * Deferred action that calls flashWhiteLayer on the camera activity when it is run.
 */
package com.norvitra.aktmvm.model;

class CameraStartTask implements Runnable {
    final ModelLessonCameraActivity activity;

    CameraStartTask(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.flashWhiteLayer();
    }
}
