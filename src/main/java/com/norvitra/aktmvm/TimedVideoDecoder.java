/*
 * Video track thread that reads samples from a MediaDemuxer, decodes them with a MediaCodec onto a
 * Surface and paces output against player.syncClock through the same shared counters as the other
 * track threads. run first shows one frame at or after startUs, waits until every track has done
 * the same, then renders frames paced against the clock. seekFrame flushes the codec and shifts
 * the target back 550,000 µs. It then either positions the demuxer and puts run into catch-up
 * mode, or, past the track's end, reports this track drained at once. stopDecoding sets state 3,
 * which ends run and releases the codec and demuxer.
 */
package com.norvitra.aktmvm;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.norvitra.aktmvm.mvrec.MediaDemuxer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class TimedVideoDecoder
    extends TrackDecoderThread
{
    MediaDemuxer demuxer;

    /**
     * Container duration, used to decide whether a seek target still falls inside the track.
     */
    long trackDurationUs;

    final MediaPlayer2 player;

    String path = null;

    int videoWidth = 0;

    int videoHeight = 0;

    /**
     * True until every track has rendered its first frame.
     */
    boolean syncPending = true;

    /**
     * 0 before the first frame at or after startUs is shown, then 1.
     */
    int renderState = 0;

    /**
     * Set after end-of-stream input or a frame past startUs + durationUs. It blocks input and
     * makes the next seekFrame rebuild the codec.
     */
    boolean inputEnded = false;

    /**
     * Opening happens here, and any failure, checked or not, propagates out of the constructor.
     */
    public TimedVideoDecoder(MediaPlayer2 player, Surface surface, String path)
    {
        this.player = player;
        this.path = path;
        configureDecoder(surface);
    }

    private void configureDecoder(Surface surface)
    {
        try {
            demuxer = new MediaDemuxer();
            MediaFormat mediaFormat = demuxer.open(path);
            trackFormat = mediaFormat;
            videoWidth = mediaFormat.getInteger("width");
            videoHeight = mediaFormat.getInteger("height");
            trackDurationUs = mediaFormat.getLong("durationUs");
            // Only for trackType 2 does this track set the player duration, and it adds no offset.
            if (player.trackType == 2)
            {
                player.durationUs = trackDurationUs;
            }
            mimeType = mediaFormat.getString("mime");
            decoder = MediaCodec.createDecoderByType(mimeType);
            decoder.configure(mediaFormat, surface, null, 0);
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    public long seekFrame(long timeUs)
    {
        try {
            long result = -1L;
            // Flushing discards queued input and pending frames, so nothing from before the seek
            // is shown; decoder must already exist here.
            decoder.flush();
            // After end of stream, the codec is rebuilt on the surface view's surface when there
            // is one, otherwise on player.overlaySurface, and the seek goes to startUs.
            if (inputEnded) {
                timeUs = player.startUs;
                if (decoder != null) {
                    decoder.stop();
                    decoder.release();
                }

                decoder = MediaCodec.createDecoderByType(mimeType);
                if (player.surfaceView != null) {
                    decoder.configure(trackFormat, player.surfaceView.getHolder().getSurface(), null, 0);
                } else {
                    decoder.configure(trackFormat, player.overlaySurface, null, 0);
                }

                decoder.start();
                inputBuffers = decoder.getInputBuffers();
            }

            // A seek to 2,000,000 asks the demuxer for 1,450,000.
            long targetUs = -550000L + timeUs;
            long seekedUs;

            // With startUs 0 and an 8,000,000 µs track, a seek to 9,000,000 gives 8,450,000, is
            // not sought and counts as past the end.
            if (targetUs < player.startUs + trackDurationUs) {
                try {
                    seekedUs = demuxer.seekTo(targetUs);
                } catch (Exception e) {
                    // A failing seek ends the thread through state 3 and returns -1.
                    state = 3;
                    return result;
                }
            } else {
                seekedUs = -1L;
            }

            // Past the end, this track has no frame to catch up with, so it is marked ended and
            // counts itself drained at once, letting SeekThread's wait complete.
            if (seekedUs < 0L) {
                flushing = true;
                inputEnded = true;
                synchronized (player.syncClock) {
                    player.syncClock.drainCount++;
                }
            } else {
                // The catch-up flags are set under the lock for run, and the demuxer's next sample
                // time is returned.
                synchronized (this) {
                    endOfInput = true;
                    outputDone = false;
                    flushing = false;
                    inputEnded = false;
                }
                result = demuxer.getSampleTime();
            }
            return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * run exits on its next pass and releases the codec and demuxer.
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
        if (decoder == null) {
            return;
        }
        decoder.start();
        inputBuffers = decoder.getInputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
        // 1 plus one each for the player's video and overlay threads, compared with the syncClock
        // counters.
        int trackCount = 1;
        if (player.videoThread != null) {
            trackCount = 2;
        }
        if (player.overlayThread != null) {
            trackCount++;
        }
        // No initial seek is made; frames before startUs are dropped by the first-frame stage.
        state = 1;
        // Output dequeue timeout in µs: 10000 normally, 15000 after an empty poll and 1000 while
        // behind the clock.
        int timeoutUs = 10000;
        while (!Thread.interrupted()) {
            int currentState;
            boolean ended;
            synchronized (this) {
                currentState = state;
                ended = flushing;
            }
            if (currentState == 3) {
                break;
            }
            // Parked, the thread reports once through inputStartCount, which SeekThread waits on,
            // then idles.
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
            // A stop request is reported once; the thread then idles unless a seek has set
            // endOfInput.
            if (currentState == 4) {
                if (stopRequested) {
                    synchronized (player.syncClock) {
                        player.syncClock.inputStartCount++;
                    }
                    stopRequested = false;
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
            // A paused clock only slows each pass by 2 ms.
            if (!clockPlaying) {
                try {
                    sleep(2L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            inputDone = false;
            // After end of stream or the duration limit, the thread idles until seekFrame clears
            // flushing.
            if (ended) {
                try {
                    sleep(15L);
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            // Sync is done when decodedCount reaches the track count; if player.playing is set
            // then, the thread parks in state 2.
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

            // Having shown its first frame, this track waits for the others.
            if (renderState > 0 && syncPending) {
                try {
                    sleep(1L);
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            // ended is always false here, since that case already returned to the loop top, so
            // this block runs on every pass. Once inputEnded is set, no input buffer is taken and
            // only output is drained.
            if (!inputEnded || !ended) {
                int inputBufferId = inputEnded ? -1 : decoder.dequeueInputBuffer(10000L);
                if (inputBufferId >= 0) {
                    ByteBuffer buffer = inputBuffers[inputBufferId];
                    // If the demuxer runs dry during catch-up, no frame will reach the clock, so
                    // this track reports itself drained as it queues end of stream.
                    if (demuxer.remainingSamples() == 0) {
                        // Flag 4 marks the end of the stream.
                        decoder.queueInputBuffer(inputBufferId, 0, 0, 0L, 4);
                        inputEnded = true;
                        if (endOfInput) {
                            endOfInput = false;
                            if (!outputDone) {
                                outputDone = true;
                                synchronized (player.syncClock) {
                                    player.syncClock.drainCount++;
                                }
                            }
                        }
                    } else {
                        ((Buffer) buffer).clear();
                        // After reading, the two Buffer calls make the queued region run from 0 to
                        // where writing stopped. Calling through java.nio.Buffer avoids
                        // ByteBuffer's covariant overrides, which older runtimes lack.
                        int sampleSize = demuxer.readSampleData(buffer);
                        ((Buffer) buffer).limit(buffer.position());
                        ((Buffer) buffer).position(0);
                        // The demuxer's sample flags and time go to the codec unchanged.
                        int sampleFlags = demuxer.getSampleFlags();
                        long presentationTimeUs = demuxer.getSampleTime();
                        decoder.queueInputBuffer(inputBufferId, 0, sampleSize, presentationTimeUs, sampleFlags);
                    }
                }

                bufferInfo.set(0, 0, 0L, 0);
                int outputBufferId = decoder.dequeueOutputBuffer(bufferInfo, timeoutUs);

                // -3 and -2 are output-buffers-changed and format-changed notices and need
                // nothing; -1 means no output yet and lengthens the next wait.
                if (outputBufferId != -3 && outputBufferId != -2) {
                    if (outputBufferId == -1) {
                        timeoutUs = 15000;
                        continue;
                    }
                    if (outputBufferId < 0) {
                        throw new RuntimeException("unexpected result from decoder.dequeueOutputBuffer: " + outputBufferId);
                    }

                    // An end-of-stream output makes the next pass idle.
                    if ((bufferInfo.flags & 4) != 0) {
                        synchronized (this) {
                            flushing = true;
                        }
                    }

                    long presentationTimeUs = bufferInfo.presentationTimeUs;

                    // Frames before startUs are dropped; the first one at or after it is rendered
                    // and counted, with no pause.
                    if (renderState == 0) {
                        if (player.startUs <= presentationTimeUs) {
                            decoder.releaseOutputBuffer(outputBufferId, true);
                            renderState = 1;
                            synchronized (player.syncClock) {
                                player.syncClock.decodedCount++;
                                continue;
                            }
                        }
                        decoder.releaseOutputBuffer(outputBufferId, false);
                        continue;
                    }

                    int aheadUs;
                    synchronized (player.syncClock) {
                        // Lead over the clock plus 550,000, narrowed to int: a frame at 5,000,000
                        // with the clock at 4,600,000 gives 950,000.
                        aheadUs = (int) (presentationTimeUs - player.syncClock.positionUs - -550000L);
                    }

                    // Catch-up after a seek drops frames until one reaches the clock. That frame
                    // is rendered and bumps drainCount once; a dry demuxer is handled at the input
                    // step instead.
                    if (endOfInput) {
                        if (aheadUs >= 0) {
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
                            continue;
                        }
                        decoder.releaseOutputBuffer(outputBufferId, true);
                        System.gc();
                        continue;
                    }

                    // A frame at or past startUs + durationUs stops input and makes the next pass
                    // idle, yet the frame itself is still rendered below.
                    if (player.startUs + player.durationUs <= presentationTimeUs) {
                        inputEnded = true;
                        synchronized (this) {
                            flushing = true;
                        }
                    }

                    // Every branch renders the frame, and the sleep paces the next one: 950,000 µs
                    // ahead sleeps 965 ms.
                    if (aheadUs > 15000) {
                        decoder.releaseOutputBuffer(outputBufferId, true);
                        try {
                            sleep(aheadUs / 1000 + 15);
                            timeoutUs = 10000;
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            timeoutUs = 10000;
                            continue;
                        }
                    }
                    // More than 15 ms behind, there is no sleep and a 1 ms output timeout so
                    // frames are pulled faster.
                    if (aheadUs < -15000) {
                        decoder.releaseOutputBuffer(outputBufferId, true);
                        timeoutUs = 1000;
                        continue;
                    }
                    decoder.releaseOutputBuffer(outputBufferId, true);
                    try {
                        sleep(15L);
                        timeoutUs = 10000;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        timeoutUs = 10000;
                    }
                }
                continue;
            }
        }

        // Reached after state 3 or an interrupt.
        decoder.stop();
        decoder.release();
        demuxer.release();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
