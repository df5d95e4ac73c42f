/*
 * Runs one media playback session across several threads. A prepare method creates the shared
 * PlaybackState and the audio and video decoder threads, and setOverlaySurface adds an overlay
 * decoder. resume starts or unpauses those threads, while seekTo and setPosition drive a
 * SeekThread that repositions playback. Each decoder's state is read under that thread's own
 * monitor, and the PlaybackState counters are changed under the PlaybackState's monitor. Calls
 * must come in order: setSurface, then prepare, then start or resume, and only then any seeking.
 * After release, pause and seekTo cannot be called because syncClock is null.
 */
package com.norvitra.aktmvm;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceView;

import com.norvitra.aktmvm.store.StoreFileUtils;

public class MediaPlayer2
{
    Handler handler;
    PlayerEventListener owner;
    PlaybackControl listener;
    ProgressTask callback;

    /**
     * Shared timing object. pause and seekTo reset its inputStartCount, and getPosition reads
     * positionUs, each while holding its monitor.
     */
    PlaybackState syncClock;
    Surface overlaySurface;
    Surface surface;
    SurfaceView surfaceView;

    ExtractorVideoDecoder videoThread;
    AudioPlaybackThread audioThread;
    TimedVideoDecoder overlayThread;
    SeekThread clockThread;
    PageSoundPlayer rawSource;

    boolean playing  = false;
    /**
     * Together, paused and seeking decide what isPlaying returns and which branch resume takes.
     * The playing flag is set only by start.
     */
    boolean paused   = false;
    boolean seeking  = false;
    boolean wasPlaying = false;
    /**
     * Only setRange sets these values, in microseconds. setPosition clamps seeks against their
     * sum, and resume seeks back to startUs.
     */
    long startUs     = 0;
    long durationUs;
    /**
     * Selects where getDurationMs reads the duration from. setRange switches this to
     * TRACK_TYPE_RANGE.
     */
    int trackType    = TRACK_TYPE_VIDEO;
    float volume = 1.0f;
    boolean looping = false;

    final static int TRACK_TYPE_RANGE  = 0; // duration given by setRange
    final static int TRACK_TYPE_VIDEO  = 1; // duration of the audio track
    final static int TRACK_TYPE_EFFECT = 2; // duration of the overlay track

    public MediaPlayer2(PlayerEventListener parent)
    {
        owner = parent;
        surface = null;
        surfaceView = null;
        overlaySurface = null;
        videoThread = null;
        audioThread = null;
        overlayThread = null;
        clockThread = null;
    }

    /**
     * Sets both seeking and paused, so the next resume goes down the seeking branch and restarts
     * from startUs instead of unpausing. The owner is notified with a null argument.
     */
    final void finish()
    {
        seeking = true;
        paused = true;
        if( owner != null ) owner.onFinished(null);
    }

    public void setLooping(boolean loop)
    {
        looping = loop;
    }

    public void setTrackType(int type)
    {
        trackType = type;
    }

    /**
     * resIndex must be a valid index into MediaAssetNames.effectFileGroups. Every file in that
     * group is loaded from the same instruction path into a new PageSoundPlayer.
     */
    public void setRawResource(Context ctx, int resIndex)
    {
        String path = StoreFileUtils.getMovieInstructionPath(resIndex);
        rawSource = new PageSoundPlayer(this, ctx, path);
        String files[] = MediaAssetNames.effectFileGroups[resIndex];
        for( String f : files )
        {
            rawSource.loadAssets(path, f);
        }
    }

    /**
     * Negative values are ignored. A zero or positive value is stored in volume.
     */
    public void setPlaybackRate(float rate)
    {
        if( rate >= 0 ) volume = rate;
    }

    /**
     * The bounds are scaled by 1000. For example, abegin 2000 and aend 5000 give startUs 2,000,000
     * and durationUs 3,000,000.
     */
    public void setRange(long abegin, long aend)
    {
        trackType = TRACK_TYPE_RANGE;
        startUs = 1000 * abegin;
        durationUs = 1000 * (aend - abegin);
    }

    /**
     * The video decoder receives the surface that is set at this moment, so setSurface must be
     * called first. Each prepare variant replaces syncClock with a new PlaybackState.
     */
    public void prepare(String videoActivity)
    {
        syncClock = new PlaybackState(this);
        videoThread = new ExtractorVideoDecoder(this, surface, videoActivity);
        audioThread = new AudioPlaybackThread(this, videoActivity);
    }

    public void prepareAudioOnly(String videoActivity)
    {
        syncClock = new PlaybackState(this);
        audioThread = new AudioPlaybackThread(this, videoActivity);
    }

    public void prepareVideoOnly(String assetName)
    {
        syncClock = new PlaybackState(this);
        videoThread = new ExtractorVideoDecoder(this, surface, assetName);
    }

    /**
     * Creates the same pair of threads as prepare, but the audio thread also receives the context,
     * the begin offset abegin and true.
     */
    public void prepareTimed(Context ctx, String videoActivity, long abegin)
    {
        syncClock = new PlaybackState(this);
        videoThread = new ExtractorVideoDecoder(this, surface, videoActivity);
        audioThread = new AudioPlaybackThread(this, ctx, videoActivity, abegin, true);
    }

    public void prepareAudioTimed(Context ctx, String videoActivity, long abegin)
    {
        syncClock = new PlaybackState(this);
        audioThread = new AudioPlaybackThread(this, ctx, videoActivity, abegin, true);
    }

    /**
     * On a fresh player, resume creates the clock and starts the threads. paused is then set to
     * true, so isPlaying reports false and the next resume takes the branch that unpauses the
     * threads.
     */
    public void start()
    {
        playing = true;
        resume();
        paused = true;
    }

    /**
     * stop ends the clock and overlay threads, and stopVideo ends the video thread. The audio
     * thread is asked to end, given 500 ms, and then interrupted. Dropping owner, handler and
     * syncClock afterwards makes getPosition return 0.
     */
    public void release()
    {
        stop();
        stopVideo();

        if( audioThread != null )
        {
            audioThread.requestEnd();
            if( audioThread.isAlive() )
            {
                try { Thread.sleep(500); }
                catch(InterruptedException e) { audioThread.interrupt(); }
                audioThread.interrupt();
            }
            audioThread = null;
        }
        if( rawSource != null )
        {
            rawSource.release();
            rawSource = null;
        }

        owner = null;
        handler = null;
        syncClock = null;
    }

    /**
     * Ends the clock thread and then the overlay decoder. The decoder is asked to stop, given 500
     * ms if it is still alive, and then interrupted.
     */
    public void stop()
    {
        stopClock();

        if( overlayThread != null )
        {
            overlayThread.stopDecoding();

            if( overlayThread.isAlive() )
            {
                try { Thread.sleep(500); }
                catch(InterruptedException e) { }
                overlayThread.interrupt();
            }
            overlayThread = null;
        }
    }

    /**
     * Does the same as stop, but for the main video decoder. The clock is usually null already
     * when release calls this right after stop.
     */
    public void stopVideo()
    {
        stopClock();

        if( videoThread != null )
        {
            videoThread.stopDecoding();

            if( videoThread.isAlive() )
            {
                try { Thread.sleep(500); }
                catch(InterruptedException e) { }
                videoThread.interrupt();
            }
            videoThread = null;
        }
    }

    public boolean isPlaying()
    {
        return !paused && !seeking;
    }

    /**
     * The player counts as ready when there is no audio thread or the audio thread is in STARTED.
     * Otherwise it is ready only when the video or overlay thread is in STARTED. STARTED is the
     * initial state of TrackDecoderThread.
     */
    public boolean isReady()
    {
        boolean ready = true;
        if( audioThread != null )
        {
            int S;
            synchronized(audioThread) { S = audioThread.state; }
            if( S != TrackDecoderThread.STARTED )
            {
                if( videoThread != null )
                {
                    synchronized(videoThread) { S = videoThread.state; }
                    if( S == TrackDecoderThread.STARTED ) return ready;
                }
                if( overlayThread != null )
                {
                    synchronized(overlayThread) { S = overlayThread.state; }
                    if( S == TrackDecoderThread.STARTED ) return ready;
                }
                ready = false;
            }
        }
        return ready;
    }

    /**
     * Mirrors isReady, but checks for STOPPED: audio STOPPED, or audio not STOPPED while the video
     * or overlay thread is STOPPED.
     */
    public boolean isFinished()
    {
        boolean finished = true;
        if( audioThread != null )
        {
            int S;
            synchronized(audioThread) { S = audioThread.state; }
            if( S != TrackDecoderThread.STOPPED )
            {
                if( videoThread != null )
                {
                    synchronized(videoThread) { S = videoThread.state; }
                    if( S == TrackDecoderThread.STOPPED ) return finished;
                }
                if( overlayThread != null )
                {
                    synchronized(overlayThread) { S = overlayThread.state; }
                    if( S == TrackDecoderThread.STOPPED ) return finished;
                }
                finished = false;
            }
        }
        return finished;
    }

    /**
     * Clears the running flag, then joins the clock thread. The join is retried on each
     * interruption until the thread has actually ended.
     */
    private void stopClock()
    {
        if( clockThread == null ) return;
        clockThread.running = false;
        boolean retry = true;
        while( retry )
        {
            try
            {
                clockThread.join();
                retry = false;
            }
            catch(InterruptedException e) { }
        }
        clockThread = null;
    }

    /**
     * There are three cases. After finish, the player seeks back to startUs. When paused, it
     * unpauses every decoder. Otherwise it resets the notified flag, creates the clock thread and
     * starts each decoder, and the audio thread must exist.
     */
    public void resume()
    {
        if( seeking )
        {
            paused = false;
            seekTo((int) startUs);
            setPosition((int) startUs);
            return;
        }
        else if( paused )
        {
            audioThread.setPaused(false);
            if( videoThread != null ) videoThread.setPaused(false);
            if( overlayThread != null ) overlayThread.setPaused(false);
            paused = false;
            return;
        }
        else
        {
            if( syncClock != null )
            {
                synchronized(syncClock) { syncClock.notified = false; }
            }
            // The clock thread is only created here and is not started. seekTo starts it on first
            // use.
            clockThread = new SeekThread(this);
            audioThread.start();
            if( videoThread != null ) videoThread.start();
            if( overlayThread != null ) overlayThread.start();
        }
    }

    /**
     * Needs syncClock and an audio thread, because both are used without null checks.
     */
    public void pause()
    {
        synchronized(syncClock) { syncClock.inputStartCount = 0; }
        paused = true;
        audioThread.setPaused(true);
        if( videoThread != null ) videoThread.setPaused(true);
        if( overlayThread != null ) overlayThread.setPaused(true);
    }

    /**
     * Records whether playback was running, clears inputStartCount, and asks each decoder to stop
     * before the clock thread runs the seek.
     */
    public void seekTo(int amsec)
    {
        seeking = false;
        wasPlaying = isPlaying();
        synchronized(syncClock) { syncClock.inputStartCount = 0; }
        audioThread.requestStop();
        if( videoThread != null ) videoThread.requestStop();
        if( overlayThread != null ) overlayThread.requestStop();

        // A Java thread can be started only once, so a clock thread that is already running is
        // stopped and replaced by a new SeekThread.
        if( !clockThread.running )
        {
            clockThread.start();
        }
        else
        {
            stopClock();
            clockThread = new SeekThread(this);
            clockThread.start();
        }

        // 1 when playback was running before the seek, 2 when it was not
        synchronized(clockThread)
        {
            if( wasPlaying ) clockThread.direction = 1;
            else clockThread.direction = 2;
        }
    }

    /**
     * Clamps the target below the end of the range. With startUs 0 and durationUs 60,000,000, an
     * amsec of 70,000,000 becomes 59,000,000, or 53,000,000 when the effect track is used. A
     * negative value becomes 0.
     */
    public void setPosition(int amsec)
    {
        // A direction of 2 means seekTo saw playback stopped, and that value is kept. Any other
        // value is set to 1.
        boolean isSeeking = clockThread.direction == 2;
        if( !isSeeking ) clockThread.direction = 1;
        if( amsec < 0 ) amsec = 0;
        else if( audioThread.useEffectTrack )
        {
            if( amsec > (int) (startUs + durationUs - 7000000)) amsec = (int) (startUs + durationUs - 7000000);
        }
        else
        {
            if( amsec > (int) (startUs + durationUs - 1000000)) amsec = (int) (startUs + durationUs - 1000000);
        }
        // The clamped value is divided by 1000 before it is queued, so 59,000,000 is queued as
        // 59,000.
        clockThread.queueSeek(amsec / 1000);
        clockThread.requestStop();
    }

    /**
     * Converts positionUs to milliseconds and returns 0 before prepare or after release. For
     * example, 4,500,000 becomes 4500.
     */
    public int getPosition()
    {
        int M = 0;
        if( syncClock != null ) synchronized(syncClock)
        { M = (int) (syncClock.positionUs / 1000); }
        return M;
    }

    public void setSurface(Surface s)
    {
        surface = s;
    }

    /**
     * Creates the overlay decoder immediately, so this must be called before resume for the
     * overlay thread to be started with the others.
     */
    public void setOverlaySurface(Surface s, String videoActivity)
    {
        overlaySurface = s;
        overlayThread = new TimedVideoDecoder(this, overlaySurface, videoActivity);
    }

    /**
     * In range mode, a durationUs of 3,000,000 gives 3000. In the video and effect modes, the
     * result is 0 while the matching thread is null.
     */
    public int getDurationMs()
    {
        int D = 0;
        switch( trackType )
        {
            case TRACK_TYPE_VIDEO:  if( audioThread != null ) D = (int) Math.ceil(audioThread.durationUs / 1000); break;
            case TRACK_TYPE_EFFECT: if( overlayThread != null ) D = (int) Math.ceil(overlayThread.trackDurationUs / 1000); break;
            default:                D = (int) Math.ceil(durationUs / 1000); break;
        }
        return D;
    }

    public int getVideoWidth()
    {
        // Prefers the main video decoder's size, falls back to the overlay decoder's size, and
        // gives 0 when neither exists.
        return videoThread != null ? videoThread.videoWidth : overlayThread != null ? overlayThread.videoWidth : 0;
    }

    public int getOverlayWidth()
    {
        return overlayThread == null ? 0 : overlayThread.videoWidth;
    }

    public int getVideoHeight()
    {
        return videoThread != null ? videoThread.videoHeight : overlayThread != null ? overlayThread.videoHeight : 0;
    }

    public int getOverlayHeight()
    {
        return overlayThread == null ? 0 : overlayThread.videoHeight;
    }

    public void setHandler(Handler h)
    {
        handler = h;
    }

    public void setListener(PlaybackControl cb)
    {
        synchronized(this) { listener = cb; }
    }

    public void setCallback(ProgressTask cb)
    {
        callback = cb;
    }

    /**
     * Passes the value to the audio thread's setSpeed. Nothing happens when there is no audio
     * thread.
     */
    public void setVolume(float speed)
    {
        if( audioThread != null ) audioThread.setSpeed(speed);
    }

    /**
     * Applies the mode to whichever of the video and overlay decoders exist.
     */
    public void setVideoScalingMode(int mode)
    {
        if( videoThread != null ) videoThread.decoder.setVideoScalingMode(mode);
        if( overlayThread != null ) overlayThread.decoder.setVideoScalingMode(mode);
    }
}
