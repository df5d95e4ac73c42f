/*
 * Posted by RecordingListener.onError; reports failure to the manager's RecordingObserver, if set,
 * on postHandler's thread.
 */
package com.norvitra.aktmvm.mvrec;

class StopCallbackTask implements Runnable {
    final RecordingListener listener;

    StopCallbackTask(RecordingListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.manager.listener != null) {
            listener.manager.listener.onFailed();
        }
    }
}
