package com.norvitra.aktmvm;

/**
 * Marks the activity as playing when the controls hide; the reported duration is always 0.
 */
class PlaybackControlAdapter extends PlaybackControl {
    final PlayerSurfaceListener listener;

    PlaybackControlAdapter(PlayerSurfaceListener playersurfacelistener) {
        super();
        listener = playersurfacelistener;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public void hideControls() {
        // Locks on the activity while the playing flag is set.
        synchronized (listener.activity) {
            listener.activity.playing = true;
        }
    }

    @Override
    public void showControls() {
    }
}
