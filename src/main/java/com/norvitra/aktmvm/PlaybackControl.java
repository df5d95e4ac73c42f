package com.norvitra.aktmvm;

/**
 * Base for playback UI that shows or hides controls and reports a duration.
 */
public abstract class PlaybackControl
{
    public boolean playing = false;
    public boolean paused = false;
    public abstract void showControls();
    public abstract void hideControls();

    public abstract long getDuration();

    public PlaybackControl()
    {
    }
}
