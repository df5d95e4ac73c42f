package com.norvitra.aktmvm.dancecontest;

import java.io.File;
import java.io.IOException;

/**
 * Uploads the converted video with the title, comment and tags, then shows the result on the UI
 * thread.
 */
class BackgroundTask implements Runnable {
    final DanceContestPostActivity activity;

    BackgroundTask(DanceContestPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isUploading = true;
        File video = new File(MovieConverter.getOutputPath(activity));
        boolean posted;
        try {
            activity.connector.upload(activity.pendingTag, activity.title, activity.comment, activity.tags, video);
            posted = true;
        } catch (IOException e) {
            posted = false;
        }
        activity.handler.post(new UploadResultRunnable(activity, posted));
    }
}
