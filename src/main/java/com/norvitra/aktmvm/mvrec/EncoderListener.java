package com.norvitra.aktmvm.mvrec;

import android.graphics.Bitmap;
import android.media.MediaFormat;

/**
 * Callbacks from a VideoReader, on its worker thread. onFormat comes once before the frames;
 * onStop or onError ends the read.
 */
public interface EncoderListener {
    public boolean onStop();

    public boolean onPause();

    public boolean onError();

    /** One decoded frame and its own presentation time. Returning true stops the read after it. */
    public boolean onFrame(Bitmap frame, long timestampUs);

    /** pixels is the reader's int[] of width * height. */
    public boolean onFormat(MediaFormat format, int[] pixels);
}
