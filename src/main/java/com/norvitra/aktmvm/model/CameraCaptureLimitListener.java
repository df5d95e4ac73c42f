/*
 * Runs after a photo is composed; once the activity holds three or more taken photos it clears the
 * delayAllowed flag.
 */
package com.norvitra.aktmvm.model;

class CameraCaptureLimitListener implements ComposeListener {
    final ModelLessonCameraActivity activity;

    CameraCaptureLimitListener(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComposed() {
        if (this.activity.takenPhotos.size() >= 3) {
            this.activity.delayAllowed = false;
        }
    }
}
