/*
 * Extracts and decodes a file's first video track with MediaExtractor and MediaCodec on its own
 * ReadThread, one thread per start call. Frames are rendered to an OffscreenEglSurface, drawn
 * flipped and read into a single reused Bitmap that goes to the listener's onFrame. onFormat comes
 * once before any frame. After the codec, extractor and surface are released, the read ends with
 * onStop if decoding finished or onError if it did not. open must be called before start, since
 * start uses the path last given to open.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the first video track of a file into Bitmaps. The decoder draws into an
 * OffscreenEglSurface, whose pixels are read back frame by frame and handed to an EncoderListener
 * on a worker thread.
 */
public class VideoReader {
    /**
     * Each dequeue waits at most 10 ms, so the decode loop keeps alternating between feeding input
     * and draining output.
     */
    private static final long TIMEOUT_US = 10000L;

    private final Context context;
    private String path;

    public VideoReader(Context context) {
        this.context = context;
    }

    /**
     * Returns the video track's format (duration, width, height, mime). Throws a RuntimeException
     * if the file cannot be read or has no video track.
     */
    public static MediaFormat getFormat(String path) {
        // The extractor is released in finally on success and failure alike. An IOException,
        // including the one for a file without a video track, is rethrown as a RuntimeException.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            return extractor.getTrackFormat(selectVideoTrack(extractor, path));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            extractor.release();
        }
    }

    /** Selects the first video track and returns its index. */
    static int selectVideoTrack(MediaExtractor extractor, String path) throws IOException {
        // Tracks are scanned in index order and the first mime starting with "video/" wins.
        // Selecting the track is a side effect the decode loop relies on, because readSampleData
        // returns samples of selected tracks only.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        throw new IOException("no video track in " + path);
    }

    public void open(String path) {
        this.path = path;
    }

    /**
     * Reads on a new thread. fromUs = -1 starts at the beginning, otherwise frames before fromUs
     * are decoded but not shown. toUs = -1 reads to the end, otherwise the read stops at the first
     * frame at or past toUs.
     */
    public void start(long fromUs, long toUs, EncoderListener listener) {
        // Each call starts a separate thread with the current path, so several reads on one
        // VideoReader can run at the same time.
        new ReadThread(path, fromUs, toUs, listener).start();
    }

    static class ReadThread extends Thread {
        private final String path;
        private final long fromUs;
        private final long toUs;
        private final EncoderListener listener;

        ReadThread(String path, long fromUs, long toUs, EncoderListener listener) {
            super("VideoReader");
            this.path = path;
            this.fromUs = fromUs;
            this.toUs = toUs;
            this.listener = listener;
        }

        @Override
        public void run() {
            MediaExtractor extractor = null;
            MediaCodec decoder = null;
            OffscreenEglSurface surface = null;
            boolean completed = false;
            try {
                extractor = new MediaExtractor();
                extractor.setDataSource(path);
                MediaFormat format = extractor.getTrackFormat(selectVideoTrack(extractor, path));
                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);

                // The surface is created first because the decoder is configured to render into
                // its Surface.
                surface = new OffscreenEglSurface(width, height);
                decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                decoder.configure(format, surface.getSurface(), null, 0);
                decoder.start();
                // onFormat receives the surface's pixels array after the decoder has started and
                // before any frame is delivered.
                listener.onFormat(format, surface.pixels);

                // Seeking to the previous sync frame starts decoding at a key frame. Frames
                // between it and fromUs are decoded but dropped by the pts check in decodeFrames.
                // With fromUs = -1 there is no seek.
                if (fromUs >= 0) {
                    extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                }
                // One Bitmap is allocated for the whole read and overwritten for every frame, so a
                // listener that keeps a frame beyond onFrame must copy it.
                decodeFrames(extractor, decoder, surface,
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
                // completed is set only when decodeFrames returns normally. Exceptions thrown by
                // the listener's onFormat or onFrame also reach the catch and so end the read with
                // onError.
                completed = true;
            } catch (Throwable e) {
                // Any failure, of the codec or of the GPU, ends the read with onError.
                completed = false;
            } finally {
                release(extractor, decoder, surface);
            }
            // Called only after release, so the codec and the surface are already freed when
            // onStop or onError runs.
            if (completed) {
                listener.onStop();
            } else {
                listener.onError();
            }
        }

        private void decodeFrames(MediaExtractor extractor, MediaCodec decoder,
                OffscreenEglSurface surface, Bitmap frame) {
            // Input and output are interleaved in one loop: each pass feeds at most one sample and
            // then drains at most one output buffer.
            ByteBuffer[] inputBuffers = decoder.getInputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean done = false;
            while (!done) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(inputBuffers[in], 0);
                        // A negative size means no samples remain. An empty buffer flagged
                        // end-of-stream tells the decoder to flush the frames it still holds.
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }

                // Negative results, such as try-again-later or format and buffer changes, are
                // skipped; only real buffer indices are handled.
                int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out >= 0) {
                    long pts = info.presentationTimeUs;
                    // Empty buffers, as the end-of-stream one may be, are never shown, and with
                    // fromUs = -1 every non-empty frame passes. For example, with toUs = 2000000 a
                    // frame at 2033333 is not shown and ends the read.
                    boolean show = info.size != 0 && pts >= fromUs;
                    if (toUs >= 0 && pts >= toUs) {
                        show = false;
                        done = true;
                    }
                    // Only frames released with render true reach the surface, so awaitFrame and
                    // the readback run only when show is set.
                    decoder.releaseOutputBuffer(out, show);
                    if (show) {
                        surface.awaitFrame();
                        // glReadPixels rows come bottom-up.
                        surface.drawTexture(true);
                        surface.readFrameInto(frame);
                        // A true return from onFrame ends the read early, as RecordFrameCallback
                        // does at the end of a clip.
                        if (listener.onFrame(frame, pts)) {
                            done = true;
                        }
                    }
                    // Once the end-of-stream buffer comes out, every decodable frame has been
                    // delivered.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        done = true;
                    }
                }
            }
        }

        private static void release(MediaExtractor extractor, MediaCodec decoder,
                OffscreenEglSurface surface) {
            // The decoder is released before the surface it renders into, so nothing is drawn into
            // a released surface.
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (IllegalStateException e) {
                    // not started
                }
                decoder.release();
            }
            if (extractor != null) {
                extractor.release();
            }
            if (surface != null) {
                surface.release();
            }
        }
    }
}
