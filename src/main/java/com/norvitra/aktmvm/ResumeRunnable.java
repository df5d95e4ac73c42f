/*
 * After a seek completes, shows the controller and restarts the progress update loop on the
 * activity.
 */
package com.norvitra.aktmvm;

class ResumeRunnable implements Runnable {
    final PlayerEventListener2 listener;

    ResumeRunnable(PlayerEventListener2 playereventlistener2) {
        listener = playereventlistener2;
    }

    @Override
    public void run() {
        listener.activity.controller.showControls();
        listener.activity.scheduleProgressUpdate();
    }
}
