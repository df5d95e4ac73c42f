/*
 * Base thread for decoding one media track. openTrack sets up a MediaExtractor from a path or raw
 * resource, selects the first track whose MIME type has the given prefix, and creates a MediaCodec
 * decoder for it. requestStop and setPaused change state under the thread's own monitor, which is
 * the same lock MediaPlayer2 holds while reading state.
 */
package com.norvitra.aktmvm;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class TrackDecoderThread extends Thread {
    protected static final int RUNNING = 1;
    protected static final int PAUSED = 2;
    protected static final int STARTED = 0;
    protected static final int STOPPED = 4;
    protected MediaCodec.BufferInfo bufferInfo;
    protected MediaCodec decoder;
    protected MediaExtractor extractor;
    protected boolean stopRequested = false;
    protected boolean endOfInput = false;
    protected boolean inputDone = false;
    protected boolean outputDone = false;
    protected ByteBuffer[] inputBuffers;
    protected boolean flushing = false;
    protected String mimeType;
    /**
     * Starts at STARTED (0). It becomes PAUSED or RUNNING through setPaused, and STOPPED through
     * requestStop.
     */
    protected int state = STARTED;
    protected MediaFormat trackFormat;

    /**
     * Returns the selected track index, or -1 when no MIME type starts with trackTypePrefix, in
     * which case decoder is left unset. A data-source IOException is printed, and track
     * enumeration still runs.
     */
    protected int openTrack(Context context, String uri, int res, String trackTypePrefix) {
        extractor = new MediaExtractor();

        if (uri != null) {
            try {
                extractor.setDataSource(uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(res);
            try {
                //noinspection ResourceType
                extractor.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int numTracks = extractor.getTrackCount();
        int videoTrack = -1;

        // Every track is unselected first, so the extractor delivers samples only from the single
        // track chosen below.
        for (int i = 0; i < numTracks; i++) {
            extractor.unselectTrack(i);
        }

        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);

            // A prefix such as "audio/" matches "audio/mp4a-latm". Only the first matching track
            // is taken.
            if (mime.startsWith(trackTypePrefix)) {
                trackFormat = format;
                mimeType = mime;
                videoTrack = i;
                break;
            }
        }

        if (videoTrack >= 0) {
            extractor.selectTrack(videoTrack);
            try {
                decoder = MediaCodec.createDecoderByType(mimeType);
            } catch (IOException e) {
                // The decoder's IOException is rethrown unchecked, so openTrack needs no throws
                // clause and callers receive the original exception.
                throw sneakyThrow(e);
            }
        }

        return videoTrack;
    }

    public void requestStop() {
        synchronized (this) {
            this.stopRequested = true;
            // STOPPED is set at the same moment as the request, so isFinished sees it at once.
            this.state = STOPPED;
        }
    }

    public void setPaused(boolean paused) {
        synchronized (this) {
            if (paused) {
                this.state = PAUSED;
            } else {
                this.state = RUNNING;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is not checked, so no ClassCastException occurs. The
        // method never returns normally.
        throw (T) thrown;
    }
}
