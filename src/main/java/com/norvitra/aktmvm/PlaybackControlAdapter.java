package com.norvitra.aktmvm;

/**
 * Marks the activity as playing when the effect track starts; the marker time is always 0.
 */
class PlaybackControlAdapter extends PlaybackControl {
    final PlayerSurfaceListener listener;

    PlaybackControlAdapter(PlayerSurfaceListener playersurfacelistener) {
        super();
        listener = playersurfacelistener;
    }

    @Override
    public long getMarkerTimeUs() {
        return 0L;
    }

    @Override
    public void onEffectStarted() {
        // Locks on the activity while the playing flag is set.
        synchronized (listener.activity) {
            listener.activity.playing = true;
        }
    }

    @Override
    public void onMarkerPassed() {
    }
}
