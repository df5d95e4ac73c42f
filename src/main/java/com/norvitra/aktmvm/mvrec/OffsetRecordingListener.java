/*
 * Receives frames from a reader started at endTimeUs and forwards them to the manager, shifted
 * onto the output timeline. On stop it clears the reader and posts an encoder drain; on error it
 * posts a failure report.
 */
package com.norvitra.aktmvm.mvrec;

import android.graphics.Bitmap;
import android.media.MediaFormat;

class OffsetRecordingListener implements EncoderListener {
    final VideoEncodeManager3 manager;

    OffsetRecordingListener(VideoEncodeManager3 manager) {
        this.manager = manager;
    }

    @Override
    public boolean onStop() {
        manager.frameReader = null;
        manager.pixelsB = null;
        manager.postHandler.post(new OffsetStopTask(this));
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onError() {
        manager.postHandler.post(new OffsetErrorTask(this));
        return false;
    }

    @Override
    public boolean onFrame(Bitmap source, long timestampUs) {
        long offsetTs = timestampUs - manager.endTimeUs;
        // For example, timestampUs 10500000, endTimeUs 10000000, startTimeUs 1000000, durationUs
        // 5000000 and frameIntervalUs 33333 give 6566666.
        manager.feedFrame(source, offsetTs + manager.startTimeUs + manager.durationUs + manager.frameIntervalUs * 2, true);
        return false;
    }

    @Override
    public boolean onFormat(MediaFormat format, int[] pixels) {
        manager.pixelsB = pixels;
        // Stores the format's width in skipCount and its height in frameIndex, as
        // RecordingListener does.
        manager.skipCount = format.getInteger(MediaFormat.KEY_WIDTH);
        manager.frameIndex = format.getInteger(MediaFormat.KEY_HEIGHT);
        return false;
    }
}
