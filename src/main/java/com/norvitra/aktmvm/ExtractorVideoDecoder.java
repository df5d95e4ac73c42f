/*
 * Video track thread that feeds samples from the inherited extractor into a MediaCodec rendering
 * to a Surface, pacing output against the shared player.syncClock. It reports progress to the
 * other track threads and SeekThread through syncClock counters. It raises decodedCount when it
 * shows its first frame, inputStartCount when it parks or handles a stop request, and drainCount
 * when a frame reaches the clock after a seek. seekFrame is also run once by run itself, and hands
 * over to the decode loop through fields set under this object's lock. stopDecoding sets state 3,
 * so run leaves its loop and releases the codec and extractor.
 */
package com.norvitra.aktmvm;

import android.content.Context;
import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;

class ExtractorVideoDecoder
    extends TrackDecoderThread
{
    final MediaPlayer2 player;
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * True until syncClock.decodedCount reaches the track count, that is, until every track has
     * shown a first frame. Until then, a track that has already rendered waits.
     */
    boolean syncPending = true;
    /**
     * 0 until the first frame at or after player.startUs is rendered, then 1.
     */
    int renderState = 0;
    /**
     * Set once end of stream is queued or a frame passes startUs + durationUs. It stops further
     * input and makes the next seekFrame rebuild the codec.
     */
    boolean inputEnded = false;
    /**
     * Output dequeue timeout in µs. It is 10000 normally and cut to 1000 while frames run more
     * than 15 ms behind the clock.
     */
    long outputTimeoutUs = 10000L;

    /**
     * Opening and configuring happen here, so width, height and the codec exist before the thread
     * starts.
     */
    public ExtractorVideoDecoder(MediaPlayer2 player, Surface surface, String path)
    {
        this.player = player;
        configureDecoder(surface, path, null, 0);
    }

    private void configureDecoder(Surface surface, String path, Context context, int trackIndex)
    {
        // trackFormat and decoder are read right after this call, so openTrack must leave both
        // set.
        super.openTrack(context, path, trackIndex, "video/");
        videoWidth = trackFormat.getInteger("width");
        videoHeight = trackFormat.getInteger("height");
        // Only for trackType 3 does this track set the player duration, padding the container
        // duration by 550,000 µs: 10,000,000 becomes 10,550,000.
        if (player.trackType == 3)
        {
            player.durationUs = trackFormat.getLong("durationUs") - -550000L;
        }
        try
        {
            decoder.configure(trackFormat, surface, null, 0);
        }
        catch (IllegalArgumentException e)
        {
            // A rejected format leaves the codec unconfigured. run's decoder.start then throws
            // IllegalStateException, which run reports through player.callback before ending.
            player.syncClock.seekRequested = true;
        }
    }

    /**
     * Positions the extractor for timeUs and decodes up to just before it without rendering, then
     * switches run into catch-up mode. It returns the next sample time, which is negative once the
     * extractor is exhausted.
     */
    public long seekFrame(long timeUs)
    {
        try {
            // A codec that has been sent end of stream takes no more input, so it is rebuilt on
            // player.surface and the seek is redirected to player.startUs whatever timeUs was.
            if (inputEnded) {
                timeUs = player.startUs;

                if (decoder != null) {
                    decoder.stop();
                    decoder.release();
                }
                decoder = MediaCodec.createDecoderByType(mimeType);
                decoder.configure(trackFormat, player.surface, null, 0);
                decoder.start();
                inputBuffers = decoder.getInputBuffers();
            }
            if (timeUs < 0L) {
                timeUs = 0L;
            }

            // For MediaExtractor, mode 0 lands on a sync sample at or before timeUs, so the frames
            // between there and the target must be decoded to rebuild the picture.
            extractor.seekTo(timeUs, 0);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Decode without rendering until the target time is reached.
            while (extractor.getSampleTime() >= 0L && extractor.getSampleTime() < timeUs - 14000L) {
                // Feeding stops 14,000 µs short of the target. For a 5,000,000 µs seek it ends
                // once the next sample is at 4,986,000 or later, leaving that sample for run. With
                // no free input buffer, the loop just polls again.
                int inputBufferId = decoder.dequeueInputBuffer(10000L);
                if (inputBufferId >= 0) {
                    ByteBuffer buffer = inputBuffers[inputBufferId];
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    if (sampleSize >= 0) {
                        decoder.queueInputBuffer(inputBufferId, 0, sampleSize, extractor.getSampleTime(), 0);
                        extractor.advance();
                        info.set(0, 0, 0L, 0);
                        // At most one output is drained per queued sample, and it is discarded.
                        int outputBufferId = decoder.dequeueOutputBuffer(info, 10000L);
                        if (outputBufferId >= 0) {
                            // The extractor moves on as soon as a sample is queued.
                            decoder.releaseOutputBuffer(outputBufferId, false);
                        }
                    }
                }
            }
            // endOfInput makes run drop frames until one reaches the clock, and clearing
            // outputDone lets that arrival bump drainCount once. Clearing flushing and inputEnded
            // resumes decoding.
            synchronized (this) {
                endOfInput = true;
                outputDone = false;
                flushing = false;
                inputEnded = false;
            }
            return extractor.getSampleTime();
        } catch (Throwable thrown) {
            // This lets the checked IOException from createDecoderByType escape without a throws
            // clause.
            throw rethrow(thrown);
        }

    }


    /**
     * run notices state 3 on its next pass, leaves the loop and releases the codec and extractor
     * on its own thread.
     */
    public void stopDecoding()
    {
        synchronized(this) {
            state = 3;
        }
    }


    @Override
    public void run()
    {
        // A codec that never opened leaves nothing to start or release.
        if (decoder == null) {
            return;
        }
        try {
            decoder.start();
        } catch (IllegalStateException e) {
            // Start fails after a rejected configure; the player's callback, if set, is told and
            // the thread ends.
            if (player.callback != null) {
                player.callback.update();
            }
            return;
        }

        inputBuffers = decoder.getInputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
        // The count is 1 plus one each for the player's video and overlay threads; with video and
        // no overlay it is 2. decodedCount, inputStartCount and drainCount are compared against
        // it.
        int trackCount = 1;
        if (player.videoThread != null) {
            trackCount = 2;
        }
        if (player.overlayThread != null) {
            trackCount++;
        }
        // A positive start position is sought first, which also puts run into catch-up mode.
        if (player.startUs > 0L) {
            seekFrame(player.startUs);
        }
        state = 1;

        try {
            while (!Thread.interrupted()) {
                int currentState;
                boolean ended;
                synchronized (this) {
                    currentState = state;
                    ended = flushing;
                }
                // State 2 parks the thread. The first parked pass raises inputStartCount, which
                // SeekThread waits on, and inputDone keeps that to once per parking.
                if (currentState == 2) {
                    if (!inputDone) {
                        synchronized (player.syncClock) {
                            player.syncClock.inputStartCount++;
                        }
                    }
                    inputDone = true;
                    try {
                        sleep(15L);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                if (currentState == 3) {
                    break;
                }
                // State 4 reports a pending stop once through inputStartCount, then idles unless a
                // seek has set endOfInput. In that case decoding goes on so the seek can complete.
                if (currentState == 4) {
                    if (stopRequested) {
                        stopRequested = false;
                        synchronized (player.syncClock) {
                            player.syncClock.inputStartCount++;
                        }
                    }
                    if (!endOfInput) {
                        try {
                            sleep(15L);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                }
                boolean clockPlaying;
                synchronized (player.syncClock) {
                    clockPlaying = player.syncClock.playing;
                }
                // A paused clock only slows each pass by 2 ms; decoding carries on.
                if (!clockPlaying) {
                    try {
                        sleep(2L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared so that a later return to state 2 is counted again.
                inputDone = false;
                // Once flushing is set by end of stream or the duration limit, the thread idles
                // until seekFrame clears it.
                if (ended) {
                    try {
                        sleep(15L);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // When every track has rendered a first frame, sync is done; if player.playing is
                // set at that moment, the thread parks itself in state 2.
                if (syncPending) {
                    int decodedCount;
                    synchronized (player.syncClock) {
                        decodedCount = player.syncClock.decodedCount;
                    }
                    if (decodedCount >= trackCount) {
                        syncPending = false;
                        if (player.playing) {
                            state = 2;
                            try {
                                sleep(1L);
                                continue;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                    }
                }
                // This track has shown its first frame but the others have not, so it waits
                // without decoding.
                if (renderState > 0 && syncPending) {
                    try {
                        sleep(1L);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                if (!inputEnded) {
                    int inputBufferId = decoder.dequeueInputBuffer(10000L);
                    if (inputBufferId >= 0) {
                        ByteBuffer buffer = inputBuffers[inputBufferId];
                        int sampleSize = extractor.readSampleData(buffer, 0);
                        if (sampleSize < 0) {
                            // Flag 4 marks the end of the stream.
                            decoder.queueInputBuffer(inputBufferId, 0, 0, 0L, 4);
                            inputEnded = true;
                        } else {
                            decoder.queueInputBuffer(inputBufferId, 0, sampleSize, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                bufferInfo.set(0, 0, 0L, 0);
                int outputBufferId = decoder.dequeueOutputBuffer(bufferInfo, outputTimeoutUs);
                // MediaCodec returns -3 and -2 for output-buffers-changed and format-changed,
                // which need nothing here; -1 means no output is ready yet.
                if (outputBufferId != -3 && outputBufferId != -2) {
                    if (outputBufferId == -1) {
                        outputTimeoutUs = 10000L;
                        continue;
                    }
                    if (outputBufferId < 0) {
                        throw new RuntimeException("unexpected result from decoder.dequeueOutputBuffer: "
                                + outputBufferId);
                    }
                    if ((bufferInfo.flags & 4) != 0) {
                        synchronized (this) {
                            flushing = true;
                        }
                    }
                    long presentationTimeUs = bufferInfo.presentationTimeUs;
                    // Before the first render, frames earlier than startUs are dropped. The first
                    // frame at or after startUs is shown and counted; with startUs 3,000,000, a
                    // frame at 2,960,000 is dropped and one at 3,000,000 is shown.
                    if (renderState == 0) {
                        if (player.startUs <= presentationTimeUs) {
                            decoder.releaseOutputBuffer(outputBufferId, true);
                            renderState = 1;
                            synchronized (player.syncClock) {
                                player.syncClock.decodedCount++;
                            }
                            try {
                                sleep(15L);
                                continue;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                        decoder.releaseOutputBuffer(outputBufferId, false);
                        continue;
                    }
                    long aheadUs;
                    synchronized (player.syncClock) {
                        // aheadUs is the frame's lead over the clock plus 550,000. A frame at
                        // 5,000,000 with the clock at 4,600,000 gives 950,000.
                        aheadUs = presentationTimeUs - player.syncClock.positionUs - -550000L;
                    }
                    // Catch-up after a seek drops frames until one reaches the clock or carries
                    // end of stream. That frame is rendered and bumps drainCount once, which
                    // SeekThread waits for.
                    if (endOfInput) {
                        if (aheadUs >= 0L || (bufferInfo.flags & 4) != 0) {
                            endOfInput = false;
                            if (!outputDone) {
                                outputDone = true;
                                synchronized (player.syncClock) {
                                    player.syncClock.drainCount++;
                                }
                            }
                        }
                        if (endOfInput) {
                            decoder.releaseOutputBuffer(outputBufferId, false);
                        } else {
                            decoder.releaseOutputBuffer(outputBufferId, true);
                            System.gc();
                        }
                        try {
                            sleep(1L);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                    // A frame at or past startUs + durationUs ends the track. Input stops, and
                    // because flushing is now set, the frame is released unrendered.
                    if (player.startUs + player.durationUs <= presentationTimeUs) {
                        inputEnded = true;
                        synchronized (this) {
                            flushing = true;
                        }
                    }
                    decoder.releaseOutputBuffer(outputBufferId, !flushing);
                    outputTimeoutUs = 10000L;
                    // The frame is already released, so this sleep paces the next one: 950,000 µs
                    // ahead sleeps 950 + 15 = 965 ms.
                    if (aheadUs > 15000L) {
                        try {
                            sleep(aheadUs / 1000L + 15L);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                    // More than 15 ms behind, there is no sleep and a 1 ms output timeout, so
                    // frames are pulled faster.
                    if (aheadUs < -15000L) {
                        outputTimeoutUs = 1000L;
                        continue;
                    }
                    try {
                        sleep(15L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Any decoding error ends the loop; the codec and extractor are still released below.
            e.printStackTrace();
        }
        // Reached after state 3, an interrupt or an error.
        decoder.stop();
        decoder.release();
        extractor.release();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
    {
        throw (T)throwable;
    }
}
