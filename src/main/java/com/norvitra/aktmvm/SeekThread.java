/*
 * Background thread that applies seek requests to the player's track threads one at a time. It
 * first waits until syncClock.inputStartCount shows every track has parked. It then repeatedly
 * takes the newest queued position, resets drainCount, seeks the audio, video and overlay threads
 * and the raw source, and waits until drainCount shows each track is done. Once requestStop has
 * been called and nothing is queued, it leaves the loop and posts SeekFinishedTask to the player's
 * handler.
 */
package com.norvitra.aktmvm;

import java.util.ArrayList;
import java.util.List;

class SeekThread
    extends Thread
{

    /**
     * Read by SeekFinishedTask, where 1 resumes the tracks and any other value leaves them paused.
     */
    int direction;
    final MediaPlayer2 player;
    boolean running = true;
    List pendingSeeks = new ArrayList<>();
    /**
     * The loop ends only when this is set and no request is pending, so a queued seek is still
     * applied first.
     */
    boolean finishRequested = false;

    SeekThread(MediaPlayer2 player)
    {
        this.player = player;
    }

    public void requestStop()
    {
        synchronized (this)
        {
            finishRequested = true;
        }
    }

    /**
     * Positions are in milliseconds; run converts them to microseconds.
     */
    public void queueSeek(int positionMs)
    {
        synchronized (this)
        {
            // Only the most recent request is kept.
            if (pendingSeeks.size() > 0)
            {
                pendingSeeks.clear();
            }
            pendingSeeks.add(Integer.valueOf(positionMs));
        }
    }

    @Override
    public void run()
    {
        // 1 for the audio thread plus one each for video and overlay when present; with all three
        // it is 3.
        int trackCount = 1;
        if (player.videoThread != null)
        {
            trackCount = 2;
        }
        if (player.overlayThread != null)
        {
            trackCount++;
        }
        // No seek is taken until every track has raised inputStartCount.
        while (running)
        {
            int startedCount;
            synchronized (player.syncClock)
            {
                startedCount = player.syncClock.inputStartCount;
            }
            if (startedCount >= trackCount)
            {
                break;
            }
            try
            {
                sleep(1L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        while (running)
        {
            int positionMs;
            synchronized (this)
            {
                int remaining;
                if (pendingSeeks.size() > 0)
                {
                    positionMs = (Integer) pendingSeeks.get(0);
                    pendingSeeks.remove(0);
                    remaining = pendingSeeks.size();
                } else
                {
                    remaining = 0;
                    positionMs = -1;
                }
                // The loop exits only when a stop was requested and nothing was taken or is left.
                if (finishRequested && remaining == 0 && positionMs == -1)
                {
                    break;
                }
            }
            if (positionMs >= 0)
            {
                synchronized (player.syncClock)
                {
                    // Reset so the wait below counts only drain reports from this seek.
                    player.syncClock.drainCount = 0;
                }
                // Milliseconds to microseconds: 1500 becomes 1,500,000.
                long positionUs = positionMs * 1000;
                player.audioThread.seekFrame(positionUs);
                if (player.videoThread != null)
                {
                    player.videoThread.seekFrame(positionUs);
                }
                if (player.overlayThread != null)
                {
                    player.overlayThread.seekFrame(positionUs);
                }
                if (player.rawSource != null)
                {
                    // The raw source gets the position back in milliseconds.
                    player.rawSource.updatePlayed(positionUs / 1000);
                }
                // Each track bumps drainCount when a frame reaches the clock or when it finds
                // itself past its end.
                while (running)
                {
                    synchronized (player.syncClock)
                    {
                        if (player.syncClock.drainCount >= trackCount)
                        {
                            break;
                        }
                    }
                    try
                    {
                        sleep(1L);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            try
            {
                sleep(1L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // SeekFinishedTask applies the pause state and notifies the owner on the handler's thread.
        if (running && player.handler != null)
        {
            player.handler.post(new SeekFinishedTask(this));
        }
        pendingSeeks = null;
    }

}
