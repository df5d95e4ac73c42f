/*
 * Encoder callbacks for the first reader. Frames go to the manager with their own timestamps, and
 * a stop clears the reader and posts BeginRecordingTask to start the camera clip. An error posts
 * StopCallbackTask to report failure.
 */
package com.norvitra.aktmvm.mvrec;

import android.graphics.Bitmap;
import android.media.MediaFormat;

class RecordingListener implements EncoderListener {
    final VideoEncodeManager3 manager;

    RecordingListener(VideoEncodeManager3 manager) {
        this.manager = manager;
    }

    @Override
    public boolean onStop() {
        manager.frameReader = null;
        manager.pixelsB = null;
        manager.postHandler.post(new BeginRecordingTask(this));
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onError() {
        manager.postHandler.post(new StopCallbackTask(this));
        return false;
    }

    @Override
    public boolean onFrame(Bitmap source, long timestampUs) {
        manager.feedFrame(source, timestampUs, true);
        return false;
    }

    @Override
    public boolean onFormat(MediaFormat format, int[] pixels) {
        manager.pixelsB = pixels;
        // The width goes into skipCount and the height into frameIndex; pixelsB keeps the reader's
        // pixel array until onStop clears it.
        manager.skipCount = format.getInteger(MediaFormat.KEY_WIDTH);
        manager.frameIndex = format.getInteger(MediaFormat.KEY_HEIGHT);
        return false;
    }
}
