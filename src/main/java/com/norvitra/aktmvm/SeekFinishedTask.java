/*
 * Runs after SeekThread ends. It pauses the audio thread, and the video and overlay threads when
 * present, unless the seek direction is 1, in which case it unpauses them. It then calls the
 * owner's onSeeked with null.
 */
package com.norvitra.aktmvm;

class SeekFinishedTask
    implements Runnable
{

    final SeekThread seekThread;

    SeekFinishedTask(SeekThread seekThread)
    {
        this.seekThread = seekThread;
    }

    public void run()
    {
        boolean paused;
        if (seekThread.direction == 1)
        {
            paused = false;
        } else
        {
            paused = true;
        }
        if (seekThread.player.videoThread != null)
        {
            seekThread.player.videoThread.setPaused(paused);
        }
        if (seekThread.player.overlayThread != null)
        {
            seekThread.player.overlayThread.setPaused(paused);
        }
        seekThread.player.audioThread.setPaused(paused);
        if (seekThread.player.owner != null)
        {
            seekThread.player.owner.onSeeked(null);
        }
    }
}
