/*
 * Runnable that completes capture by calling the camera activity's finishCapture, the same body as
 * RefreshPreviewTask.
 */
package com.norvitra.aktmvm.model;

class RefreshThumbnailTask implements Runnable {
    final ModelLessonCameraActivity activity;

    RefreshThumbnailTask(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finishCapture();
    }
}
