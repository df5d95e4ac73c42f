/*
 * Runs after playback finishes: with repeat on it tears down and rebuilds the player and reruns
 * the surface-available setup on the existing TextureView surface; otherwise it closes the
 * activity.
 */
package com.norvitra.aktmvm;

class ReplayRunnable implements Runnable {
    final PlayerEventListener2 listener;

    ReplayRunnable(PlayerEventListener2 playereventlistener2) {
        listener = playereventlistener2;
    }

    @Override
    public void run() {
        if (listener.activity.repeat) {
            // Updates and controls are stopped before release so no tick or touch reaches the old
            // player.
            listener.activity.handler.removeCallbacks(listener.activity.progressUpdater);
            listener.activity.controller.setPlayStopEnable(false);
            listener.activity.seekBar.setEnabled(false);
            listener.activity.player.release();
            listener.activity.initPlayer();
            // Calling the callback directly reuses the live SurfaceTexture, since no new
            // availability event would arrive.
            listener.activity.surfaceListener.onSurfaceTextureAvailable(listener.activity.textureView.getSurfaceTexture(),
                    listener.activity.textureView.getWidth(), listener.activity.textureView.getHeight());
            return;
        } else {
            listener.activity.finish();
            return;
        }
    }
}
