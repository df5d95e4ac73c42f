/*
 * Resumes the player once surface setup is done, then posts the activity's pauseTask to start
 * control-state polling.
 */
package com.norvitra.aktmvm;

class SurfaceReadyRunnable implements Runnable {
    final PlayerSurfaceListener listener;

    SurfaceReadyRunnable(PlayerSurfaceListener playersurfacelistener) {
        listener = playersurfacelistener;
    }

    @Override
    public void run() {
        listener.activity.player.resume();
        listener.activity.handler.post(listener.activity.pauseTask);
    }
}
