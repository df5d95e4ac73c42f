/*
 * Places frames decoded from the current cut-in clip onto the output timeline and hands them to
 * VideoEncodeManager3. onFrame looks up the clip at manager.transitionIndex and stops the read
 * once the clip's duration is reached; otherwise it feeds each frame shifted by the clip's start.
 * onStop and onError do not act on the reading thread; they post tasks to manager.postHandler.
 */
package com.norvitra.aktmvm.mvrec;

import android.graphics.Bitmap;
import android.media.MediaFormat;

/**
 * Encoder callbacks for a cut-in clip; frames are placed from the clip's start time for its
 * duration, then the camera take resumes.
 */
class RecordFrameCallback implements EncoderListener {
    final VideoEncodeManager3 manager;

    RecordFrameCallback(VideoEncodeManager3 manager) {
        this.manager = manager;
    }

    @Override
    public boolean onStop() {
        manager.postHandler.post(new ClipRecordingTask(this));
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onError() {
        manager.postHandler.post(new FrameErrorTask(manager));
        return false;
    }

    @Override
    public boolean onFrame(Bitmap source, long timestampUs) {
        ClipInfo clip = (ClipInfo) manager.transitions.get(manager.transitionIndex);
        // Returning true stops the read. For example, with durationUs 3000000 the frame at 3000000
        // µs is not fed.
        if (timestampUs >= clip.durationUs) {
            return true;
        }
        // For example, with clip.startUs 5000000 a frame at 40000 µs is fed at 5040000 µs.
        manager.feedFrame(source, clip.startUs + timestampUs, true);
        return false;
    }

    @Override
    public boolean onFormat(MediaFormat format, int[] pixels) {
        manager.pixelsB = pixels;
        manager.skipCount = format.getInteger(MediaFormat.KEY_WIDTH);
        manager.frameIndex = format.getInteger(MediaFormat.KEY_HEIGHT);
        return false;
    }
}
