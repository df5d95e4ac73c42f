/*
 * Posted when the offset reader stops; runs the manager's drainEncoder on postHandler's thread.
 */
package com.norvitra.aktmvm.mvrec;

class OffsetStopTask implements Runnable {
    final OffsetRecordingListener listener;

    OffsetStopTask(OffsetRecordingListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.manager.drainEncoder();
    }
}
