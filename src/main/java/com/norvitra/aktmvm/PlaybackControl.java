package com.norvitra.aktmvm;

/**
 * Base for playback UI that is told when the main track passes its marker and when the effect
 * track starts.
 */
public abstract class PlaybackControl
{
    public boolean markerPassed = false;
    public boolean effectStarted = false;
    public abstract void onMarkerPassed();
    public abstract void onEffectStarted();

    public abstract long getMarkerTimeUs();

    public PlaybackControl()
    {
    }
}
