/*
 * Plays the second loaded sound at full volume on both channels, priority 0, without looping and
 * at normal rate.
 */
package com.norvitra.aktmvm.model;

class ShutterSoundTask implements Runnable {
    final ModelLessonCameraActivity activity;

    ShutterSoundTask(ModelLessonCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.soundPool.play(this.activity.soundIds[1], 1.0f, 1.0f, 0, 0, 1.0f);
    }
}
