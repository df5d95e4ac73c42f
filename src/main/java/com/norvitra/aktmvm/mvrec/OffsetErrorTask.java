/*
 * Posted by OffsetRecordingListener.onError; reports failure to the manager's RecordingObserver on
 * postHandler's thread, if one is set.
 */
package com.norvitra.aktmvm.mvrec;

class OffsetErrorTask implements Runnable {
    final OffsetRecordingListener listener;

    OffsetErrorTask(OffsetRecordingListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.manager.listener != null) {
            listener.manager.listener.onFailed();
        }
    }
}
