/*
 * Deferred action that hides the activity's countdown view with GONE when it is run.
 */
package com.norvitra.aktmvm.model;

class HideViewTask implements Runnable {
    final ModelLessonCameraActivity activity;

    HideViewTask(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.countdownView.setVisibility(8);
    }
}
