/*
 * Callbacks for preparation, seek completion and finish; onSeeked can receive null.
 */
package com.norvitra.aktmvm;

public interface PlayerEventListener
{
    public abstract void onPrepared(MediaPlayer2 player);
    public abstract void onSeeked(MediaPlayer2 player);
    public abstract void onFinished(MediaPlayer2 player);
}
