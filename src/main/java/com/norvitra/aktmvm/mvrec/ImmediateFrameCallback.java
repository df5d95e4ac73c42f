package com.norvitra.aktmvm.mvrec;

import android.graphics.Bitmap;
import android.media.MediaFormat;

/**
 * Encoder callbacks for the camera take; frames follow the intro at startTimeUs. The read stops at
 * the next cut-in clip, which is then read into frameSourceB.
 */
class ImmediateFrameCallback implements EncoderListener {
    final VideoEncodeManager3 manager;
    private boolean clipPending;

    ImmediateFrameCallback(VideoEncodeManager3 manager) {
        this.manager = manager;
    }

    @Override
    public boolean onStop() {
        if (clipPending) {
            clipPending = false;
            manager.postHandler.post(new ClipStartTask(this));
        } else {
            manager.finishAsync();
        }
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
        long outUs = manager.startTimeUs + timestampUs;
        if (manager.transitionIndex < manager.transitions.size()
                && outUs >= ((ClipInfo) manager.transitions.get(manager.transitionIndex)).startUs) {
            clipPending = true;
            return true;
        }
        manager.feedFrame(source, outUs, false);
        return false;
    }

    @Override
    public boolean onFormat(MediaFormat format, int[] pixels) {
        manager.pixelsA = pixels;
        return false;
    }
}
